package bike.x.ui.layout.home.topBanner.activityRow

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants

/**
 * A booking row shows only a title and right-side info, so infoItem is left empty.
 */
@Composable
private fun ActivityBannerBookingItemLayout(
    uiModel: ActivityBannerBookingItemUiModel,
    onClick: () -> Unit,
) = ActivityBannerRowLayout(
    title = uiModel.titleLabelText.value(),
    infoItem = {},
    rightItem = {
        Row(
            modifier = Modifier.padding(end = LayoutConstants.paddingSmall.dp)
                .wrapContentHeight(),
        ) {
            // The four texts and styles are passed by position, so their order must match the
            // parameter order of ActivityBannerRowRightItemLayout; swapping two would still
            // compile.
            ActivityBannerRowRightItemLayout(
                uiModel.infoItemPrimaryText.value(),
                uiModel.infoItemPrimaryTextStyle.value(),
                uiModel.infoItemSecondaryText.value(),
                uiModel.infoItemSecondaryTextStyle.value()
            )
        }
    },
    uiModel.isSelected.value(),
    onClick = onClick
)
