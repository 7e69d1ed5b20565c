/*
 * Resolves UserAuthService through Koin on each call; the opt-in to internal API allows reaching
 * the root scope via the scope registry.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.subscriptions

import bike.x.shared.service.UserAuthService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class UserAuthServiceInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> UserAuthService {
    override fun invoke(): UserAuthService {
        // Components with their own Koin scope resolve there; plain components fall back to root.
        return if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }.get(
            UserAuthService::class,
            qualifier,
            parameters
        )
    }
}
