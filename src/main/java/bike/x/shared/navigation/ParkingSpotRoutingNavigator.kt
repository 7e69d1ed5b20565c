/*
 * Keeps the parking-spot flow's current and previous routing states in state flows, starting at
 * the given state (Root unless one is passed); transitions come from RoutingNavigator's navigate
 * methods.
 */
package bike.x.shared.navigation

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ParkingSpotRoutingNavigator(
    val initialState: RoutingState = RoutingState.Root,
) : RoutingNavigator<ParkingSpotRoutingNavigator.RoutingState>, KoinComponent {

    override val parent: RoutingNavigator<HomeRoutingNavigator.RoutingState> by inject<HomeRoutingNavigator>()
    override val routingState: MutableStateFlow<RoutingState> = MutableStateFlow(initialState)
    override val previousRoutingState: MutableStateFlow<RoutingState?> = MutableStateFlow(null)

    sealed class RoutingState(open val route: String) {
        object Root : RoutingState("Root")
        object SelectBike : RoutingState("SelectBike")
        // The route is "SetupPayment" for every subPlanId, so only the state object carries the
        // id.
        data class SetupPayment(val subPlanId: String) : RoutingState("SetupPayment")
        object Reservations : RoutingState("MultiReservation")
    }
}
