/*
 * Lazily fetches a PermissionsService from Koin whenever invoked. No instance is kept, so whether
 * calls share one depends on how the definition is declared.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.monitoring.PermissionsService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PermissionsServiceInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> PermissionsService {
    override fun invoke(): PermissionsService {
        // A scope component is asked through its scope. Any other component is served from the
        // root scope reached via the internal scope registry.
        return if (component is KoinScopeComponent) {
            component.scope.get<PermissionsService>(
                PermissionsService::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<PermissionsService>(
                PermissionsService::class,
                qualifier,
                parameters
            )
        }
    }
}
