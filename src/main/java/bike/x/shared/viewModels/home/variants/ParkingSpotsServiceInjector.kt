/*
 * Exposes a ParkingSpotsService lookup as a () -> ParkingSpotsService function. Each call
 * re-queries Koin with the stored qualifier and parameters.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.ParkingSpotsService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ParkingSpotsServiceInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ParkingSpotsService {
    override fun invoke(): ParkingSpotsService {
        // Resolution order: the component's own scope if it is a scope component, otherwise Koin's
        // root scope. A null parameters function means no injection parameters.
        return if (component is KoinScopeComponent) {
            component.scope.get<ParkingSpotsService>(
                ParkingSpotsService::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<ParkingSpotsService>(
                ParkingSpotsService::class,
                qualifier,
                parameters
            )
        }
    }
}
