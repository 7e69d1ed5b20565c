/*
 * Holds a component, qualifier and parameters, and turns them into a GeoParkingSpotService via
 * Koin whenever it is invoked. Opting in to Koin internal API is required for the scopeRegistry
 * access below.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.service.GeoParkingSpotService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class GeoParkingSpotServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> GeoParkingSpotService {
    override fun invoke(): GeoParkingSpotService {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // Qualifier and parameters go through unchanged; an unmatched definition causes Koin to
        // throw.
        return scope.get(GeoParkingSpotService::class, qualifier, parameters)
    }
}
