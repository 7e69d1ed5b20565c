/*
 * Keeps the profile section's current and previous routing states in state flows; the caller must
 * supply the start state, and changes go through RoutingNavigator's navigate methods.
 */
package bike.x.shared.navigation

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileRoutingNavigator(
    initialState: RoutingState
) : RoutingNavigator<ProfileRoutingNavigator.RoutingState>, KoinComponent {

    /**
     * Koin resolves this lazily on first read, so HomeRoutingNavigator must be registered by then.
     */
    override val parent: RoutingNavigator<HomeRoutingNavigator.RoutingState> by inject<HomeRoutingNavigator>()
    override val routingState: MutableStateFlow<RoutingState> = MutableStateFlow(initialState)
    /**
     * Stays null until the first navigate call that adds to the backstack.
     */
    override val previousRoutingState: MutableStateFlow<RoutingState?> = MutableStateFlow(null)

    sealed class RoutingState(val route: String) {
        object Root : RoutingState("Root")
        object Account : RoutingState("Account")
        object About : RoutingState("About")
        object Faq : RoutingState("Faq")
        object Payments : RoutingState("Payments")
        object Notifications : RoutingState("Notifications")
        object Support : RoutingState("Support")
        object Subscriptions : RoutingState("Subscriptions")
    }
}
