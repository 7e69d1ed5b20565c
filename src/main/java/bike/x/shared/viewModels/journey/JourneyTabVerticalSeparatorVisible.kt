/*
 * Delegates to the view model's isVerticalSeparatorVisible, passing all three values through
 * unchanged.
 */
package bike.x.shared.viewModels.journey

internal suspend fun JourneyViewModel.journeyTabVerticalSeparatorVisible(
    tabsCount: Int,
    index: Int,
    tabIndex: Int,
): Boolean = isVerticalSeparatorVisible(tabsCount, index, tabIndex)
