/*
 * Each invocation asks the view model to resume the journey passed in at construction.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Journey

internal class PrimaryButtonResumeJourney2(
    private val model: BaseJourneyContentViewModel,
    private val journey: Journey,
) : () -> Unit {
    override fun invoke() = model.resumeJourney(journey)
}
