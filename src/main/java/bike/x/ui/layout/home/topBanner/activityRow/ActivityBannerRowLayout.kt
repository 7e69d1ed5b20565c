/*
 * Lays out one selectable row for a home top banner: a tappable rounded card whose background
 * follows selection, with the title and caller-supplied left content on the left and
 * caller-supplied right content end-aligned on the right. A companion composable fills the right
 * side with a primary text and an optional secondary text.
 */
package bike.x.ui.layout.home.topBanner.activityRow

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyle
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBText

@Composable
internal fun ActivityBannerRowLayout(
    title: String,
    leftContent: @Composable () -> Unit,
    rightContent: @Composable () -> Unit,
    isSelected: Boolean,
    onSelect: () -> Unit
) {
    // Selection changes only the background color; the tap is passed straight to the card as
    // onSelect.
    val containerColor = if (isSelected) {
        LocalAppColors.current.surfaceColor.composeThemedColor()
    } else {
        LocalAppColors.current.backgroundColor.composeThemedColor()
    }

    NonElevatedRoundedCard(
        backgroundColor = containerColor,
        onClick = onSelect
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = Dp(LayoutConstants.paddingMedium),
                vertical = Dp(LayoutConstants.paddingSmallMedium)
            )
        ) {
            // Weight 1 gives this column all width the right column leaves, pushing the right
            // content to the end.
            Column(modifier = Modifier.weight(1f)) {
                XBText(
                    title,
                    textStyle = TextStyles.textOnBackground2Medium
                )

                Row(modifier = Modifier) {
                    leftContent()
                }
            }

            Column(horizontalAlignment = Alignment.End) {
                rightContent()
            }
        }
    }
}

/**
 * Emits its texts without its own container, so they stack inside the caller's end-aligned Column.
 */
@Composable
internal fun ActivityBannerRowRightItemLayout(
    primaryText: String,
    primaryTextStyle: TextStyle = TextStyles.textOnBackground4Small,
    secondaryText: String?,
    secondaryTextStyle: TextStyle = TextStyles.textOnBackground2Medium
) {
    XBText(
        text = primaryText,
        textStyle = primaryTextStyle,
    )
    // A null secondaryText emits nothing, leaving only the primary line.
    secondaryText?.let {
        XBText(
            text = it,
            textStyle = secondaryTextStyle,
        )
    }
}
