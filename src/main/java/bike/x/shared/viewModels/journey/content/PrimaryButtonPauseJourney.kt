/*
 * Click handler that asks the view model to pause the journey captured at construction.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Journey

internal class PrimaryButtonPauseJourney(
    private val model: BaseJourneyContentViewModel,
    private val journey: Journey,
) : () -> Unit {
    override fun invoke() = model.pauseJourney(journey)
}
