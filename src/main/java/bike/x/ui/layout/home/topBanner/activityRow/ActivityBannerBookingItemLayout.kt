package bike.x.ui.layout.home.topBanner.activityRow

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerBookingItemViewModel

/**
 * Renders nothing once the booking has expired; otherwise shows a single row with a spinner on the
 * left.
 */
@Composable
public fun ActivityBannerBookingItemLayout(viewModel: ActivityBannerBookingItemViewModel) {
    // All four flows are collected before the expiry check, so the subscriptions stay the same
    // whether or not the row is drawn.
    val title by viewModel.titleLabelText.stateFlow.collectAsState()
    val isSelected by viewModel.isSelected.stateFlow.collectAsState()
    val infoItem by viewModel.infoItem.stateFlow.collectAsState()
    val isExpired by viewModel.isExpired.stateFlow.collectAsState()
    if (!isExpired) {
        // The view model passes itself to onSelected, so the handler can tell which row was
        // tapped.
        ActivityBannerRowLayout(
            title = title,
            leftItem = { CircularProgressIndicator() },
            rightItem = {
                ActivityBannerRowRightItemLayout(
                    value = infoItem.primaryText,
                    unit = infoItem.secondaryText,
                )
            },
            isSelected = isSelected,
            onClick = { viewModel.onSelected(viewModel) },
        )
    }
}
