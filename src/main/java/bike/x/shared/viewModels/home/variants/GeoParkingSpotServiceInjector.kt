/*
 * Resolves a GeoParkingSpotService from Koin each time it is invoked, so it can be passed wherever
 * a () -> GeoParkingSpotService supplier is expected. The opt-in permits reaching the internal
 * scope registry.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.GeoParkingSpotService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class GeoParkingSpotServiceInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> GeoParkingSpotService {
    override fun invoke(): GeoParkingSpotService {
        // A scope component looks in its own scope. Any other component falls back to the root
        // scope, which cannot see definitions declared only inside child scopes.
        return if (component is KoinScopeComponent) {
            component.scope.get<GeoParkingSpotService>(
                GeoParkingSpotService::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<GeoParkingSpotService>(
                GeoParkingSpotService::class,
                qualifier,
                parameters
            )
        }
    }
}
