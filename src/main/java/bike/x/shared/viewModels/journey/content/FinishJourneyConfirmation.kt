package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Journey

/**
 * The Yes action of the end-journey alert; without a parking spot nothing is finished.
 */
internal class FinishJourneyConfirmation(
    private val model: BaseJourneyContentViewModel,
    private val journey: Journey,
    private val parkingSpotId: String?,
) : () -> Unit {
    override fun invoke() {
        // Builds a FinishJourneyClick for this tap and invokes it straight away.
        parkingSpotId?.let { FinishJourneyClick(model, journey, it)() }
    }
}
