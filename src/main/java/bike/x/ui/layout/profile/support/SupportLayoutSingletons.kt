/*
 * Builds the support screen as a composable lambda driven by a SupportViewModel. The system back
 * gesture and the top bar's back button both call onBackPressed. The top bar also offers a chat
 * action, shown only when the view model's isChatButtonVisible is true. The body is a rounded card
 * inset from the screen edges, holding a lazily built list with one row per support option. The
 * screen title also comes from the view model.
 */
package bike.x.ui.layout.profile.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.profile.support.SupportViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.roundedCornerShape
import bike.x.ui.layout.general.WrapperLayout

/**
 * Keeping the lambda in an object means it is created once and shared by every caller, rather than
 * rebuilt at each use.
 */
internal object SupportLayoutSingletons {
    /**
     * This is a property of composable function type, not a composable function, so callers invoke
     * it as supportContent(viewModel) from inside a composition.
     */
    val supportContent: @Composable (SupportViewModel) -> Unit =
        { viewModel ->
            BackHandler { viewModel.onBackPressed() }
            WrapperLayout(
                topBar = {
                    TopBar(
                        Modifier.padding(
                            top = LayoutConstants.paddingLarge.dp,
                            bottom = LayoutConstants.paddingLarge.dp,
                        ),
                        onBackPressed = viewModel::onBackPressed,
                        onChatPressed = viewModel::onChatPressed,
                        navigationType = AuthNavigationType.Back,
                        isChatButtonVisible = viewModel.isChatButtonVisible,
                        color = LocalAppColors.current.onPrimaryColor.composeThemedColor(),
                    )
                },
                body =
                    {
                        NonElevatedRoundedCard(
                            Modifier.padding(horizontal = LayoutConstants.paddingMedium.dp),
                            shape = roundedCornerShape(LayoutConstants.cornerRadiusLarge.dp),
                            content = {
                                LazyColumn(
                                    modifier =
                                        Modifier.padding(
                                            vertical = LayoutConstants.paddingLarge.dp,
                                        ),
                                    verticalArrangement =
                                        Arrangement.spacedBy(
                                            LayoutConstants.paddingMedium.dp,
                                        ),
                                ) {
                                    // No key is given, so rows are identified by their position in
                                    // supportOptions. An empty list leaves the card showing only
                                    // its vertical padding.
                                    items(
                                        viewModel.supportOptions,
                                    ) { option ->
                                        SupportOptionRow(supportItem = option)
                                    }
                                }
                            },
                        )
                    },
                title = viewModel.title,
            )
        }
}
