/*
 * Holds the top-level navigation state of the home flow as two state flows, one for the current
 * route and one for the route before it, with values drawn from the closed RoutingState hierarchy.
 * It starts at Root with no previous state and reports no parent navigator. ParkingSpot carries an
 * initial ParkingSpotRoutingNavigator state, so a nested parking-spot flow can open at a chosen
 * step.
 */
package bike.x.shared.navigation

import bike.x.shared.models.AppPermission
import bike.x.shared.models.journey.JourneyInfo
import kotlinx.coroutines.flow.MutableStateFlow

class HomeRoutingNavigator : RoutingNavigator<HomeRoutingNavigator.RoutingState> {
	override val parent: RoutingNavigator<*>? = null
	override val routingState: MutableStateFlow<RoutingState> = MutableStateFlow(RoutingState.Root)
	/**
	 * Starts empty because no state comes before the initial Root.
	 */
	override val previousRoutingState: MutableStateFlow<RoutingState?> = MutableStateFlow(null)

	sealed class RoutingState(
		open val route: String
	) {
		object Root : RoutingState("Root")

		object ActiveJourney : RoutingState("ActiveJourney")

		object Profile : RoutingState("Profile")

		object SelectAccount : RoutingState("SelectAccount")

		object DisabledServices : RoutingState("DisabledServices")

		object TermsAndConditionsRequest : RoutingState("TermsAndConditionsRequest")

		object Booking : RoutingState("Booking")

		// Built without arguments, it asks for location and then Bluetooth.
		data class PermissionsRequest(
			val requestedPermissions: List<AppPermission> = listOf(
				AppPermission.LOCATION,
				AppPermission.BLUETOOTH,
			),
		) : RoutingState("PermissionsRequest")

		// Its route string is ParkingSpotView, not the class name, and leaves out the spot id, so
		// every spot shares one route.
		data class ParkingSpot(
			val parkingSpotId: String,
			val initialState: ParkingSpotRoutingNavigator.RoutingState,
		) : RoutingState("ParkingSpotView")

		data class DamageReport(
			val journeyInfo: JourneyInfo,
			val parkingSpotId: String,
		) : RoutingState("DamageReport")

		data class Redirect(
			val redirectState: RedirectState
		) : RoutingState("Redirect") {
			sealed class RedirectState {
				object TompBookingEnded : RedirectState()
				object TompReservationReservationEnded : RedirectState()
				object DeeplinkExpired : RedirectState()
			}
		}

		object PendingPayment : RoutingState("PendingPayment")
		data class ChargeBike(val journeyInfo: JourneyInfo, val parkingSpotId: String) : RoutingState("ChargeBike")

		companion object {
			val default = Root
		}
	}
}
