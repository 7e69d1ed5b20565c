/*
 * Defines a navigator whose screen is the value of a state flow, with a one-step backstack: a
 * routed change may first copy the current state into previousRoutingState, then publishes the new
 * one.
 */
package bike.x.shared.navigation

import bike.x.shared.service.ChatService
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

interface RoutingNavigator<State> : KoinComponent {

    val parent: RoutingNavigator<*>?
    val routingState: MutableStateFlow<State>
    val previousRoutingState: MutableStateFlow<State?>

    fun navigate(state: State, addToBackstack: Boolean = true) {
        route(state, addToBackstack)
    }

    fun navigate(lazyState: () -> State) {
        route(lazyState())
    }

    fun showChat() {
        get<ChatService>().showConversations()
    }

    /**
     * Previous is written before the new state, so routingState observers already see it updated;
     * routing Root to Root overwrites previous, yet StateFlow skips the equal value and emits
     * nothing.
     */
    private fun route(toState: State, addToBackstack: Boolean = true) {
        debug("Navigation") {
            "Routing from ${routingState.value} to $toState"
        }
        if (addToBackstack)
            previousRoutingState.value = routingState.value

        routingState.value = toState
    }
}
