/*
 * Each invocation opens the end-journey error dialog from the view model's alert builder.
 */
package bike.x.shared.viewModels.journey.content

internal class EndJourneyButtonErrorDialog2(
    private val model: BaseJourneyContentViewModel,
) : () -> Unit {
    override fun invoke() = with(model) { alertBuilder.endJourneyErrorDialog() }
}
