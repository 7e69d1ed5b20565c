/*
 * Draws a booking entry of the home top banner as an activity row. The public composable collects
 * the booking view model's state flows, puts a progress spinner on the left and the info texts on
 * the right, and sends taps back to the view model. A private overload builds a similar row from a
 * UI model instead of flows.
 */
package bike.x.ui.layout.home.topBanner.activityRow

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerBookingItemViewModel

@Composable
public fun ActivityBannerBookingItemLayout(viewModel: ActivityBannerBookingItemViewModel) {
    val title by viewModel.titleLabelText.stateFlow.collectAsState()
    val isSelected by viewModel.isSelected.stateFlow.collectAsState()
    val infoItem by viewModel.infoItem.stateFlow.collectAsState()
    val isExpired by viewModel.isExpired.stateFlow.collectAsState()
    // An expired booking draws no row at all rather than a hidden one. The flows above are still
    // collected, so the row comes back if isExpired turns false.
    if (!isExpired) {
        ActivityBannerRowLayout(
            title = title,
            leftContent = { CircularProgressIndicator() },
            rightContent = {
                ActivityBannerRowRightItemLayout(
                    primaryText = infoItem.primaryText,
                    secondaryText = infoItem.secondaryText,
                )
            },
            isSelected = isSelected,
            onSelect = { viewModel.onSelected(viewModel) },
        )
    }
}

/**
 * In this variant each value is read through value() when the row is composed. The click arrives
 * as onClick instead of going to a view model, the left slot stays empty, and the right texts sit
 * in a Row with small end padding.
 */
@Composable
private fun ActivityBannerBookingItemLayout(
    uiModel: ActivityBannerBookingItemUiModel,
    onClick: () -> Unit,
) = ActivityBannerRowLayout(
    title = uiModel.titleLabelText.value(),
    leftContent = {},
    rightContent = {
        Row(
            modifier = Modifier.padding(end = LayoutConstants.paddingSmall.dp)
                .wrapContentHeight(),
        ) {
            ActivityBannerRowRightItemLayout(
                uiModel.infoItemPrimaryText.value(),
                uiModel.infoItemPrimaryTextStyle.value(),
                uiModel.infoItemSecondaryText.value(),
                uiModel.infoItemSecondaryTextStyle.value()
            )
        }
    },
    uiModel.isSelected.value(),
    onSelect = onClick
)
