/*
 * Draws a vertical toolbar in a rounded card with up to three icon buttons, each passing its click
 * to the view model. The chat badge's visibility and count are collected from the view model's
 * state flows, so changes to them recompose the toolbar. The profile and chat button flags are
 * read as plain values.
 */
package bike.x.ui.layout.home.topBanner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.R
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.toolbar.ToolbarViewModel
import bike.x.ui.common.view.RoundedCard
import bike.x.ui.common.view.ToolbarButton

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun ToolbarLayout(viewModel: ToolbarViewModel, modifier: Modifier = Modifier) = ViewModelComposable(viewModel) {
    // Both chat flows are collected before the card is built, so the chat button reads their
    // current values.
    val chatBadgeVisibleState = viewModel.isChatBadgeVisible.stateFlow.collectAsState()
    val isProfileBadgeVisible = viewModel.isProfileBadgeVisible
    val chatBadgeNumberState = viewModel.chatBadgeNumber.stateFlow.collectAsState()
    RoundedCard(modifier) {
        Column(
            modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
            verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            if (isProfileBadgeVisible) {
                // The weight of one splits the column's space evenly among the buttons shown,
                // which is one to three.
                ToolbarButton(
                    modifier = Modifier.weight(1F),
                    onClick = viewModel::onProfilePressed,
                    enabled = true,
                    iconResId = R.drawable.profile
                )
            }

            if (viewModel.isChatButtonVisible) {
                // When the badge flag is false, null is passed instead of the count, even if the
                // count is nonzero.
                val badgeNumber = if (chatBadgeVisibleState.value) chatBadgeNumberState.value else null
                ToolbarButton(
                    modifier = Modifier.weight(1F),
                    onClick = viewModel::onChatPressed,
                    enabled = true,
                    badge = badgeNumber,
                    iconResId = R.drawable.chat
                )
            }

            // Drawn on every composition, whatever the flags say.
            ToolbarButton(
                modifier = Modifier.weight(1F),
                onClick = viewModel::onAdjustMapZoomAndCenterPressed,
                enabled = true,
                iconResId = R.drawable.location
            )
        }
    }
}
