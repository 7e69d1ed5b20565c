/*
 * Click handler that shows the offline end-journey dialog instead of running onClick when ending
 * is allowed but there is no connection.
 */
package bike.x.shared.viewModels.journey.content

internal class EndJourneyButtonClick(
    private val canEnd: Boolean,
    private val viewModel: BaseJourneyContentViewModel,
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // If canEnd is false, onClick runs whatever the connection state.
        if (canEnd && !viewModel.networkMonitoring.isConnected()) {
            with(viewModel) { alertBuilder.endJourneyOfflineErrorDialog() }
        } else {
            onClick()
        }
    }
}
