/*
 * Obtains UserAuthService from Koin each time it is invoked. It looks in the component's scope
 * when available and the root scope otherwise.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey

import bike.x.shared.service.UserAuthService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class JourneyViewModelUserAuthServiceInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<UserAuthService> {
    /**
     * The result type is fixed by the class literal, while the Function0 supertype lets this
     * object stand wherever a provider lambda is expected.
     */
    override operator fun invoke(): UserAuthService {
        return (if (this.component is KoinScopeComponent) this.component.scope else
            this.component.getKoin().scopeRegistry.rootScope).get(
            UserAuthService::class,
            this.qualifier,
            this.parameters,
        )
    }
}
