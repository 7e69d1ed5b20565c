/*
 * Holds the navigation state of the damage-report flow. A sealed set of routes carries the journey
 * info, and later steps also carry the parking spot and an optional defect. The current state
 * starts at Root, the previous state starts as null, and the home navigator is the parent.
 */
package bike.x.shared.navigation

import bike.x.shared.models.journey.JourneyInfo
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DamageReportRoutingNavigator : RoutingNavigator<DamageReportRoutingNavigator.RoutingState>, KoinComponent {

    sealed class RoutingState(val route: String) {
        object Root : RoutingState("ReportDamage")
        data class Instructions(val journeyInfo: JourneyInfo): RoutingState("Instructions")
        data class AddDefect(val journeyInfo: JourneyInfo, val parkingSpotId: String) : RoutingState("AddDefect")
        /**
         * The route string is "FinishJourney", not "FinishReport", and defect defaults to null, so
         * a report can finish without one.
         */
        data class FinishReport(val journeyInfo: JourneyInfo, val parkingSpotId: String, val defect: String? = null) : RoutingState("FinishJourney")
    }

    override val parent: RoutingNavigator<HomeRoutingNavigator.RoutingState> by inject<HomeRoutingNavigator>()
    override val routingState = MutableStateFlow<RoutingState>(RoutingState.Root)
    override val previousRoutingState = MutableStateFlow<RoutingState?>(null)
}
