/*
 * Each invocation opens unlockFirstToEndJourneyDialog from the view model's alert builder, with no
 * further work.
 */
package bike.x.shared.viewModels.journey.content

internal class EndJourneyButtonUnlockDialog2(
    private val model: BaseJourneyContentViewModel,
) : () -> Unit {
    override fun invoke() = with(model) { alertBuilder.unlockFirstToEndJourneyDialog() }
}
