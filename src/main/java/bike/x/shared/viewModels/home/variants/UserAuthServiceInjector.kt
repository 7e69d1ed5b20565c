/*
 * Acts as a supplier of UserAuthService that queries Koin anew on each invocation instead of
 * caching a resolved instance.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.UserAuthService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class UserAuthServiceInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> UserAuthService {
    override fun invoke(): UserAuthService {
        // The type check routes scope components to their own scope and everything else to the
        // root scope. Missing definitions surface as Koin exceptions.
        return if (component is KoinScopeComponent) {
            component.scope.get<UserAuthService>(
                UserAuthService::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<UserAuthService>(
                UserAuthService::class,
                qualifier,
                parameters
            )
        }
    }
}
