/*
 * Keeps the account-selection flow's current and previous routing states, always starting at Root
 * because no start state can be passed; navigation uses RoutingNavigator's methods.
 */
package bike.x.shared.navigation

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SelectAccountRoutingNavigator : RoutingNavigator<SelectAccountRoutingNavigator.RoutingState>, KoinComponent {
    /**
     * Koin resolves this lazily, so the home navigator is looked up only when parent is first
     * read.
     */
    override val parent: RoutingNavigator<HomeRoutingNavigator.RoutingState> by inject<HomeRoutingNavigator>()
    override val routingState: MutableStateFlow<RoutingState> = MutableStateFlow(RoutingState.Root)
    override val previousRoutingState: MutableStateFlow<RoutingState?> = MutableStateFlow(null)

    sealed class RoutingState(val route: String) {
        object Root : RoutingState("Root")
        object CreateAccount : RoutingState("CreateAccount")
        object LogIn : RoutingState("LogIn")
        object VerifyEmail : RoutingState("VerifyEmail")
    }
}
