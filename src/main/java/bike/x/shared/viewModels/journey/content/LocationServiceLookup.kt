/*
 * Produces LocationService from Koin each time it is invoked, using the qualifier and parameters
 * supplied at construction. The file-wide opt-in allows reading scopeRegistry, which Koin marks as
 * internal.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.service.monitoring.LocationService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class LocationServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> LocationService {
    override fun invoke(): LocationService {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // Koin raises an exception when no LocationService definition matches in the selected
        // scope.
        return scope.get(LocationService::class, qualifier, parameters)
    }
}
