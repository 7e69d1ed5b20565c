/*
 * Acts as a function returning JourneysService, performing the Koin lookup at call time rather
 * than when the object is created. The internal-API opt-in covers the use of scopeRegistry.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.service.JourneysService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class JourneysServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> JourneysService {
    override fun invoke(): JourneysService {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // A null qualifier means the unqualified JourneysService definition; Koin throws if none
        // is registered there.
        return scope.get(JourneysService::class, qualifier, parameters)
    }
}
