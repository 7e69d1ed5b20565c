/*
 * Turns left and right rounding flags into the list of bottom corners that should be rounded.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.RectCorner

internal class BackgroundRoundedCorners : suspend (Boolean, Boolean) -> List<RectCorner> {
    override suspend fun invoke(
        isLeftRounded: Boolean,
        isRightRounded: Boolean
    ): List<RectCorner> {
        // Right comes before left in the result, and two false flags give an empty list.
        return listOfNotNull(
            if (isRightRounded) RectCorner.BOTTOM_RIGHT else null,
            if (isLeftRounded) RectCorner.BOTTOM_LEFT else null,
        )
    }

}
