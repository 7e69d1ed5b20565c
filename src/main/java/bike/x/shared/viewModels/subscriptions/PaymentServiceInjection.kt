/*
 * Wraps a Koin lookup of PaymentService in a no-argument function so the service is resolved each
 * time it is called, not captured once.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.subscriptions

import bike.x.shared.service.PaymentService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PaymentServiceInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> PaymentService {
    override fun invoke(): PaymentService {
        // KoinScopeComponent instances resolve from their own scope; all others go to Koin's root
        // scope.
        return if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }.get(
            PaymentService::class,
            qualifier,
            parameters
        )
    }
}
