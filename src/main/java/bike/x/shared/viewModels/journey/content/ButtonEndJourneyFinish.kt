/*
 * Click handler that finishes the captured journey at the parking spot carried by the given state,
 * sending that spot's uid to the view model.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Journey
import bike.x.shared.service.ParkingSpotState

internal class ButtonEndJourneyFinish(
    private val model: BaseJourneyContentViewModel,
    private val parkingSpotState: ParkingSpotState,
    private val journey: Journey,
) : () -> Unit {
    /**
     * Throws ClassCastException if the state is not ParkingSpotInRange.
     */
    override fun invoke() = model.finishJourney((parkingSpotState as ParkingSpotState.ParkingSpotInRange).parkingSpot.uid, journey)
}
