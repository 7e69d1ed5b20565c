/*
 * Draws a journey entry of the home top banner as an activity row. The row is bound to its view
 * model through ViewModelComposable, so the block uses the view model's members without qualifying
 * them. The left slot shows up to three badges, each an icon with a count, for opened, closed and
 * pending locks. Each badge is switched by its own visibility flag, so any mix of them can show at
 * once. The right slot shows the info item's texts with their styles, and a tap passes the view
 * model itself to its own onSelected.
 */
package bike.x.ui.layout.home.topBanner.activityRow

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.home.topBanner.row.BaseActivityBannerJourneyItemViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.XBIconText
import com.splendo.kaluga.architecture.compose.state
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
public fun ActivityBannerJourneyItemLayout(
    viewModel: BaseActivityBannerJourneyItemViewModel
) = ViewModelComposable(viewModel) {
    // Only the title and the selection are read in the outer body. The lock flags and the info
    // item are read inside the slot lambdas that use them.
    val title by titleLabelText.state()
    val selected by isSelected.state()
    ActivityBannerRowLayout(
        title = title,
        leftContent = {
            val openedLocksVisible by isOpenedLocksVisible.state()
            val closedLocksVisible by isClosedLocksVisible.state()
            val pendingLocksVisible by isPendingLocksVisible.state()

            if(openedLocksVisible) {
                // The count is read only inside the visibility check, so a hidden badge never
                // reads its count state.
                val openedLocksCount by openedLocksCountText.state()
                XBIconText(
                    modifier = Modifier.padding(end = LayoutConstants.paddingMedium.dp),
                    text = openedLocksCount,
                    textStyle = TextStyles.textOnUnLockMedium.copy(color = LocalAppColors.current.unlock),
                    icon = Images.unlocked,
                    iconSize = LayoutConstants.iconSizeSmall,
                    iconColor = LocalAppColors.current.unlock,
                    0.dp
                )
            }

            if(closedLocksVisible) {
                // Closed locks use the locked icon and the pause colour, while opened locks use
                // the unlocked icon and the unlock colour.
                val closedLocksCount by closedLocksCountText.state()
                XBIconText(
                    modifier = Modifier.padding(end = LayoutConstants.paddingMedium.dp),
                    text = closedLocksCount,
                    textStyle = TextStyles.textOnPauseMedium.copy(color = LocalAppColors.current.pause),
                    icon = Images.locked,
                    iconSize = LayoutConstants.iconSizeSmall,
                    iconColor = LocalAppColors.current.pause,
                    0.dp
                )
            }

            if(pendingLocksVisible) {
                // Pending locks use the same locked icon and pause text style as closed locks.
                // Only the onBackground4 colour override tells them apart.
                val pendingLocksCount by pendingLocksCountText.state()
                XBIconText(
                    modifier = Modifier.padding(end = LayoutConstants.paddingMedium.dp),
                    text = pendingLocksCount,
                    textStyle = TextStyles.textOnPauseMedium.copy(color = LocalAppColors.current.onBackground4),
                    icon = Images.locked,
                    iconSize = LayoutConstants.iconSizeSmall,
                    iconColor = LocalAppColors.current.onBackground4,
                    0.dp
                )
            }
        },
        rightContent = {
            val info by infoItem.state()
            ActivityBannerRowRightItemLayout(
                info.primaryText,
                info.primaryTextStyle,
                info.secondaryText,
                info.secondaryTextStyle
            )
        },
        selected,
        onSelect = { onSelected(this) }
    )
}
