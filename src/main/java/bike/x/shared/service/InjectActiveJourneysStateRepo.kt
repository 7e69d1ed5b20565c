/*
 * Gives a supplier that looks up ActiveJourneysStateRepo in Koin each time it is called. The
 * lookup uses the component's own scope when it is a scope component and the root scope otherwise;
 * reading scopeRegistry needs the internal-API opt-in.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import bike.x.shared.models.journey.ActiveJourneysStateRepo

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class InjectActiveJourneysStateRepo(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ActiveJourneysStateRepo {
    override fun invoke(): ActiveJourneysStateRepo {
        val scope = when (val capturedComponent = component) {
            is KoinScopeComponent -> capturedComponent.scope
            else -> capturedComponent.getKoin().scopeRegistry.rootScope
        }
        // The lookup happens on every call, so a null parameters lambda means no parameters are
        // passed.
        return scope.get(ActiveJourneysStateRepo::class, qualifier, parameters)
    }
}
