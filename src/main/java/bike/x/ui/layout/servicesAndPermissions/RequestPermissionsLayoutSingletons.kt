/*
 * Renders an opaque full-screen page as a composable extension on RequestPermissionsViewModel. The
 * page has a top bar with close and chat callbacks, then a card that holds a heading, a subtitle
 * and one action row per item. Only the item list and each item's button are collected as state
 * flows. Title, subtitle and isChatButtonVisible are read as plain properties. A row appears only
 * while its item's button is non-null, and tapping it calls the button's onPressed.
 */
package bike.x.ui.layout.servicesAndPermissions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.permissions.RequestPermissionsViewModel
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.preventClickThrough
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBHeadingText
import bike.x.ui.common.view.XBText

object RequestPermissionsLayoutSingletons {

    /**
     * Full screen with a top bar and a card listing the permissions still to grant.
     */
    internal val requestPermissionsContent: @Composable RequestPermissionsViewModel.() -> Unit = content@{
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalAppColors.current.backgroundColor.composeThemedColor())
                .preventClickThrough()
        ) {
            // Inside the nested lambdas, a bare this would point to the layout scope. The content@
            // label lets this@content bind onClose and onChatPressed to the view model receiver
            // instead.
            TopBar(
                modifier = Modifier.padding(
                    top = LayoutConstants.paddingLarge.dp,
                    bottom = LayoutConstants.paddingLarge.dp
                ),
                onBackPressed = this@content::onClose,
                onChatPressed = this@content::onChatPressed,
                navigationType = AuthNavigationType.Close,
                isChatButtonVisible = isChatButtonVisible
            )
            // The card fills the page width, minus paddingMedium on each side.
            NonElevatedRoundedCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = LayoutConstants.paddingMedium.dp)
            ) {
                Column {
                    // The list is collected once, in the outer column, so the forEach below reads
                    // it. The rows go straight into this column with no spacedBy, so unlike the
                    // disabled-services overlay, no gap is added between them.
                    val items by blockingActionItemViewModels.stateFlow.collectAsState()
                    // The heading and subtitle get paddingLarge on all four sides. The action rows
                    // get only paddingSmall horizontally.
                    Column(modifier = Modifier.padding(LayoutConstants.paddingLarge.dp)) {
                        XBHeadingText(
                            title,
                            Modifier.padding(bottom = LayoutConstants.paddingSmall.dp)
                        )
                        XBText(subtitle)
                    }
                    // Each item collects its own button flow, so a button becoming null removes
                    // just that row on the next recomposition.
                    items.forEach { item ->
                        val button by item.buttonViewModel.stateFlow.collectAsState()
                        // Items without a button are not shown
                        button?.let {
                            // When the button has no icon, Images.logo is used in its place.
                            BlockingItemViewWithAction(
                                item.title,
                                item.description,
                                item.imagePlaceholder,
                                it.text,
                                it.icon ?: Images.logo,
                                { it.onPressed() },
                                true,
                                Modifier.padding(horizontal = LayoutConstants.paddingSmall.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
