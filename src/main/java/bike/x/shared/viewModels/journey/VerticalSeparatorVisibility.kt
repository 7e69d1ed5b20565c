/*
 * Fixes the tab count and add-tab index at construction, so callers pass only an index;
 * JourneyViewModel.isVerticalSeparatorVisible decides the result.
 */
package bike.x.shared.viewModels.journey

internal class VerticalSeparatorVisibility(
    private val viewModel: JourneyViewModel,
    private val tabsCount: Int,
    private val addTabIndex: Int
) : suspend (Int) -> Boolean {
    override suspend fun invoke(index: Int) =
        viewModel.isVerticalSeparatorVisible(tabsCount, addTabIndex, index)
}
