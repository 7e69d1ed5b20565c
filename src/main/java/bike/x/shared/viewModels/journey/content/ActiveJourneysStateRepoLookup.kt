/*
 * Wraps a Koin lookup of ActiveJourneysStateRepo in a function object that repeats the lookup on
 * every invoke with the stored qualifier and parameters. The file-level opt-in is needed because
 * scopeRegistry is Koin internal API.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.journey.ActiveJourneysStateRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class ActiveJourneysStateRepoLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> ActiveJourneysStateRepo {
    override fun invoke(): ActiveJourneysStateRepo {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // Koin throws if no matching definition exists in the chosen scope.
        return scope.get(ActiveJourneysStateRepo::class, qualifier, parameters)
    }
}
