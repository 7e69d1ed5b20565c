/*
 * Lists the bottom corners to round, right before left; with both flags false the list is empty.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.RectCorner

internal suspend fun journeyTabBackgroundRoundedCorners(
    isBottomLeftRounded: Boolean,
    isBottomRightRounded: Boolean,
): List<RectCorner> =
    listOfNotNull(
        RectCorner.BOTTOM_RIGHT.takeIf { isBottomRightRounded },
        RectCorner.BOTTOM_LEFT.takeIf { isBottomLeftRounded }
    )
