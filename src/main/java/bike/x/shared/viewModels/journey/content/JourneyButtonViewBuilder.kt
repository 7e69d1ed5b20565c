/*
 * Turns a parking spot state, journey, spot and journey status into a JourneyButtonView by passing
 * derived flags to the model's toViewState for the current layout config.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.app.LockOperationLayoutConfig
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.service.ParkingSpotState

internal class JourneyButtonViewBuilder(private val model: BaseJourneyContentViewModel) {

    suspend operator fun invoke(
        state: ParkingSpotState,
        journey: Journey,
        spot: ParkingSpot,
        status: Journey.JourneyStatus
    ): JourneyButtonView {
        // A null backToOne counts as false.
        val backToOne = spot.backToOne ?: false
        val stateInRange = state as? ParkingSpotState.ParkingSpotInRange
        // Compares the spot's uid with the uid of the spot held by an in-range state. Any other
        // state puts null on the right of the comparison.
        val isMatchingSpot = spot.uid == stateInRange?.parkingSpot?.uid

        // The smart cast in each branch lets the call use the toViewState that takes that config
        // type. Both branches pass the same arguments.
        return when (val layoutConfig = model.layoutConfig) {
            is LockOperationLayoutConfig.DoubleAction ->
                model.toViewState(layoutConfig, status, journey, state, backToOne, isMatchingSpot)
            is LockOperationLayoutConfig.SingleAction ->
                model.toViewState(layoutConfig, status, journey, state, backToOne, isMatchingSpot)
        }
    }
}
