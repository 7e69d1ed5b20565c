/*
 * Turns a Koin component plus an optional qualifier and parameters into a supplier of LinksService
 * that performs a fresh lookup on every call.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.LinksService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LinksServiceInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LinksService {
    override fun invoke(): LinksService {
        // Scoped components resolve within their scope. Plain components go through the root
        // scope, which needs the internal-API opt-in at the file's top.
        return if (component is KoinScopeComponent) {
            component.scope.get<LinksService>(
                LinksService::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<LinksService>(
                LinksService::class,
                qualifier,
                parameters
            )
        }
    }
}
