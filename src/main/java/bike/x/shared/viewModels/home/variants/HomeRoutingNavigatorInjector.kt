/*
 * Supplies a HomeRoutingNavigator on demand. Koin is asked only at call time, not at construction,
 * so the navigator need not be resolvable when this object is built.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class HomeRoutingNavigatorInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> HomeRoutingNavigator {
    override fun invoke(): HomeRoutingNavigator {
        // The component's own scope is used when it has one, otherwise the root scope. The
        // qualifier and lazily built parameters are handed to Koin unchanged.
        return if (component is KoinScopeComponent) {
            component.scope.get<HomeRoutingNavigator>(
                HomeRoutingNavigator::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<HomeRoutingNavigator>(
                HomeRoutingNavigator::class,
                qualifier,
                parameters
            )
        }
    }
}
