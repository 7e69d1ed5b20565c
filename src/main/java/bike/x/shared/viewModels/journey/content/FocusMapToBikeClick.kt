/*
 * Click handler that asks the view model to zoom and center the map on the given bike.
 */
package bike.x.shared.viewModels.journey.content

internal class FocusMapToBikeClick(
    private val viewModel: BaseJourneyContentViewModel,
    private val bikeId: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.adjustMapZoomAndCenterOnBike(bikeId)
    }
}
