@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lazy lookup of the [UserAuthService] for the subscriptions service. It is resolved from the
 * component's own scope when it has one, otherwise from Koin's root scope.
 */
internal class SubscriptionsServiceImplUserAuthServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> UserAuthService {
    override fun invoke(): UserAuthService {
        // Resolution runs on every call, so a component with its own scope gets that scope's
        // instance and any other component falls back to the root scope.
        val scope = (component as? KoinScopeComponent)?.scope ?: component.getKoin().scopeRegistry.rootScope
        return scope.get(qualifier, parameters)
    }
}
