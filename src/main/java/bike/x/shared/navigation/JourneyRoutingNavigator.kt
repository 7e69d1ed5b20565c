/*
 * Holds the navigation state of the journey flow, starting at AddBike with no previous state. Its
 * parent is the home navigator, which Koin resolves lazily on first access, so a
 * HomeRoutingNavigator must be registered there before parent is read. Each Journey state carries
 * the JourneyInfo it works on.
 */
package bike.x.shared.navigation

import bike.x.shared.models.journey.JourneyInfo
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JourneyRoutingNavigator : RoutingNavigator<JourneyRoutingNavigator.RoutingState>, KoinComponent {
	override val parent: RoutingNavigator<HomeRoutingNavigator.RoutingState> by inject<HomeRoutingNavigator>()
	override val routingState: MutableStateFlow<RoutingState> = MutableStateFlow(RoutingState.AddBike)
	override val previousRoutingState: MutableStateFlow<RoutingState?> = MutableStateFlow(null)

	sealed class RoutingState(
		open val route: String
	) {
		sealed class Journey(
			open val journeyInfo: JourneyInfo,
			override val route: String
		) : RoutingState("Journey/$route") {
			data class Root(
				override val journeyInfo: JourneyInfo
			) : Journey(journeyInfo, "Root")

			data class Receipt(
				override val journeyInfo: JourneyInfo
			) : Journey(journeyInfo, "Receipt")

			data class Instructions(
				override val journeyInfo: JourneyInfo
			) : Journey(journeyInfo, "Instructions")
		}

		object AddBike : RoutingState("AddBike")
	}
}
