/*
 * Provides SystemServicesService as a call-time Koin lookup, so holding this object does not
 * resolve the service. Only invoking it does.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.SystemServicesService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SystemServicesServiceInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> SystemServicesService {
    override fun invoke(): SystemServicesService {
        // Chooses the scope to search: the component's own one when it implements
        // KoinScopeComponent, else the root scope. Koin throws when nothing matches the type and
        // qualifier.
        return if (component is KoinScopeComponent) {
            component.scope.get<SystemServicesService>(
                SystemServicesService::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<SystemServicesService>(
                SystemServicesService::class,
                qualifier,
                parameters
            )
        }
    }
}
