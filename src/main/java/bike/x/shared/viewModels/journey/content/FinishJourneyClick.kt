/*
 * Click handler that runs in the view model's coroutine scope. It sends the user to charging or
 * damage reporting when those apply, and otherwise finishes the journey at the parking spot using
 * the last known location. Finished journeys are then cleared when the view model decides that is
 * needed.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.BikeChargingStatus
import bike.x.shared.models.data.Journey
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.util.toGeoPoint

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

internal class FinishJourneyClick(
    private val viewModel: BaseJourneyContentViewModel,
    private val journey: Journey,
    private val parkingSpotId: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.coroutineScope.launch {
            val bike = journey.bike.first()
            // A known charging status other than CHARGING means the bike must be charged first. A
            // null status skips this check.
            if (bike.chargingStatus != null && bike.chargingStatus != BikeChargingStatus.CHARGING) {
                viewModel.navigator.parent?.navigate(
                    HomeRoutingNavigator.RoutingState.ChargeBike(viewModel.journeyInfo, parkingSpotId),
                )
                // The return also runs when there is no parent navigator, so the journey is not
                // finished here.
                return@launch
            }
            // With damage reporting enabled, this click routes to the report and never finishes
            // the journey itself.
            if (viewModel.appVariant.isReportBrokenBikeEnabled) {
                viewModel.navigator.parent?.navigate(
                    HomeRoutingNavigator.RoutingState.DamageReport(viewModel.journeyInfo, parkingSpotId),
                )
                return@launch
            }
            // With no known location, or one that cannot become a point, the click silently does
            // nothing.
            val location = viewModel.locationService.getKnownLocationOrNull().firstOrNull()
                ?: return@launch
            val point = location.toGeoPoint() ?: return@launch

            journey.finishAt(parkingSpotId, point)
            viewModel.clearFinishedJourneysIfNeeded(journey.uid)
        }
    }
}
