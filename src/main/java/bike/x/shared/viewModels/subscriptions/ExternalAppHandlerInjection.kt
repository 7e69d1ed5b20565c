/*
 * Fetches an ExternalAppHandler from Koin whenever invoked, passing the stored qualifier and lazy
 * parameter supplier through unchanged; a null qualifier or supplier is handed to Koin as null.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.subscriptions

import bike.x.shared.navigation.ExternalAppHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ExternalAppHandlerInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ExternalAppHandler {
    override fun invoke(): ExternalAppHandler {
        // Scope-aware components use their own scope, others the root scope.
        return if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }.get(
            ExternalAppHandler::class,
            qualifier,
            parameters
        )
    }
}
