/*
 * True if isBottomRow, isOnBottomRow(tabsCount, tabIndex) and index equals tabIndex - 1, e.g.
 * index 1 for tabIndex 2.
 */
package bike.x.shared.viewModels.journey

internal suspend fun JourneyViewModel.journeyTabRightBackgroundCornerRounded(
    isBottomRow: Boolean,
    tabsCount: Int,
    index: Int,
    tabIndex: Int,
): Boolean = isBottomRow && isOnBottomRow(tabsCount, tabIndex) && index == tabIndex - 1
