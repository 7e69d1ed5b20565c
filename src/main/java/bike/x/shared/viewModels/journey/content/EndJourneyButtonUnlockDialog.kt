/*
 * When invoked, opens unlockFirstToEndJourneyDialog through the view model's alert builder, with
 * nothing else changed.
 */
package bike.x.shared.viewModels.journey.content

internal class EndJourneyButtonUnlockDialog(
    private val model: BaseJourneyContentViewModel,
) : () -> Unit {
    override fun invoke() = with(model) { alertBuilder.unlockFirstToEndJourneyDialog() }
}
