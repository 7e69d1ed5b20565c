/*
 * Delegates to the view model's isHorizontalSeparatorVisible, passing all three values through
 * unchanged.
 */
package bike.x.shared.viewModels.journey

internal suspend fun JourneyViewModel.journeyTabHorizontalSeparatorVisible(
    tabsCount: Int,
    index: Int,
    tabIndex: Int,
): Boolean = isHorizontalSeparatorVisible(tabsCount, index, tabIndex)
