/*
 * Handles each combined update of journeys, their statuses and the selected journey info. A
 * journey in the locking state comes first: the navigator goes to that journey's instructions and
 * nothing else happens. Otherwise the selected journey is found by its uid, and the view model
 * shows its status.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.JourneyRoutingNavigator

internal class ObserveJourneysCombine (
    private val model : JourneyViewModel
)
    : suspend (@ParameterName(name = "journeys") List<Journey>, @ParameterName(name = "statuses") List<Journey.JourneyStatus>, @ParameterName(name = "info") JourneyInfo) -> Unit {
    override suspend fun invoke(
        journeys: List<Journey>,
        statuses: List<Journey.JourneyStatus>,
        info: JourneyInfo
    ) {
        val lockingJourneyStatus =
            statuses.firstOrNull { it is Journey.JourneyStatus.Pending.Locking }
        if (lockingJourneyStatus != null) {
            // Relies on journeys and statuses sharing index order, so statuses [other, Locking]
            // with journeys [A, B] navigates with B.
            val index = statuses.indexOf(lockingJourneyStatus)
            val journey = journeys[index]
            model.navigator.navigate(
                JourneyRoutingNavigator.RoutingState.Journey.Instructions(
                    JourneyInfo(
                        journey,
                        false
                    )
                )
            )
            return
        }
        val selectedJourneyIndex = journeys.indexOfFirst { it.uid == info.journeyId }
        if (selectedJourneyIndex == -1) return
        // A statuses list shorter than the journeys list leaves the selection unshown rather than
        // failing.
        val selectedJourneyStatus = statuses.getOrNull(selectedJourneyIndex) ?: return
        model.displaySelectedJourney(selectedJourneyStatus, info)
    }
}
