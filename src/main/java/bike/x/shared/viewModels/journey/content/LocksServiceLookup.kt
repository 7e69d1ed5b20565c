/*
 * Defers a Koin lookup of LocksService until the function object is invoked, then repeats it on
 * every call. The opt-in at the top permits the internal scopeRegistry access.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.service.LocksService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class LocksServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> LocksService {
    override fun invoke(): LocksService {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // Any mismatch between qualifier and registered definitions makes Koin throw.
        return scope.get(LocksService::class, qualifier, parameters)
    }
}
