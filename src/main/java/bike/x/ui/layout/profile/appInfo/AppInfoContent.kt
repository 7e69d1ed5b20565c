/*
 * Renders the app info screen for an AppInfoViewModel: it collects the view model's item list as
 * Compose state and shows each item as a row in a rounded card, under a top bar with back and chat
 * actions. Back presses, chat presses and row collapse presses are all sent to the view model, and
 * the screen redraws whenever the item list emits.
 */
package bike.x.ui.layout.profile.appInfo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.profile.appInfo.AppInfoViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.roundedCornerShape
import bike.x.ui.layout.general.WrapperLayout

@Composable
fun AppInfoContent(viewModel: AppInfoViewModel) {
    // The delegate reads the flow's current value, so each new list emission recomposes this
    // screen and rebuilds the rows.
    val appInfoItems by viewModel.appInfoItems.stateFlow.collectAsState()

    // The system back gesture calls the same handler as the top bar's back button, so both routes
    // behave alike.
    BackHandler(onBack = { viewModel.onBackPressed() })

    WrapperLayout(
        topBar = {
            TopBar(
                modifier = Modifier.padding(
                    top = LayoutConstants.paddingLarge.dp,
                    bottom = LayoutConstants.paddingLarge.dp
                ),
                onBackPressed = viewModel::onBackPressed,
                onChatPressed = viewModel::onChatPressed,
                navigationType = AuthNavigationType.Back,
                isChatButtonVisible = viewModel.isChatButtonVisible,
                color = LocalAppColors.current.onPrimaryColor.composeThemedColor(),
            )
        },
        body = {
            NonElevatedRoundedCard(
                modifier = Modifier.padding(
                    horizontal = LayoutConstants.paddingMedium.dp
                ),
                shape = roundedCornerShape(LayoutConstants.cornerRadiusLarge.dp)
            ) {
                // Rows are spaced by the small padding constant, with no divider between them.
                LazyColumn(verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp)) {
                    // No key is given, so rows are tracked by position in the list. Each row gets
                    // the view model's collapse handler, so its presses go to the view model.
                    items(appInfoItems) { item ->
                        AppInfoRow(
                            appInfoItem = item,
                            onCollapse = viewModel::onCollapsePressed
                        )
                    }
                }
            }
        },
        title = viewModel.title
    )
}
