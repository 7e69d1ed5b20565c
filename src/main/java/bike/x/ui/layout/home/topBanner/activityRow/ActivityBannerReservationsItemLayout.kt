/*
 * Draws one activity row per reservation view model, with the name on the left and the expiry and
 * time texts on the right.
 */
package bike.x.ui.layout.home.topBanner.activityRow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerReservationItemViewModel
import bike.x.ui.common.view.XBText

@Composable
public fun ActivityBannerReservationsItemLayout(viewModels: List<ActivityBannerReservationItemViewModel>) {
    // Rows follow the order of the list, and an empty list draws nothing.
    for (viewModel in viewModels) {
        val title by viewModel.titleLabelText.stateFlow.collectAsState()
        val name by viewModel.nameLabelText.stateFlow.collectAsState()
        // Unlike the other fields, expiresInLabelText is used as it is rather than collected from
        // a flow.
        val secondaryText = viewModel.expiresInLabelText
        val tertiaryText by viewModel.timeLabelText.stateFlow.collectAsState()
        val isSelected by viewModel.isSelected.stateFlow.collectAsState()
        // A null name or time falls back to an empty string through orEmpty, so the row still
        // draws. A tap passes this row's own view model to onSelected.
        ActivityBannerRowLayout(
            title = title,
            leftContent = { XBText(text = name.orEmpty(), textStyle = TextStyles.textOnBackground3Medium) },
            rightContent = {
                ActivityBannerRowRightItemLayout(
                    primaryText = secondaryText,
                    secondaryText = tertiaryText.orEmpty(),
                )
            },
            isSelected = isSelected,
            onSelect = { viewModel.onSelected(viewModel) },
        )
    }
}
