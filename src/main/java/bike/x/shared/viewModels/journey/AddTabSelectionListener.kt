/*
 * Selection callback that passes a tab's index and id unchanged to JourneyViewModel.onTabSelected.
 */
package bike.x.shared.viewModels.journey

internal class AddTabSelectionListener(private val viewModel: JourneyViewModel) : (Int, String) -> Unit {
    override fun invoke(index: Int, id: String) {
        return viewModel.onTabSelected(index, id)
    }
}
