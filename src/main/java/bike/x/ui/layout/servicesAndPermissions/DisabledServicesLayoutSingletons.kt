/*
 * Draws a dimmed full-screen overlay as a composable extension on DisabledServicesViewModel, with
 * a card anchored to the bottom edge. The view model's subtitle and item list flows are collected
 * as Compose state, so the card recomposes whenever either emits. Each item's button flow is
 * collected separately, and only items whose button is non-null produce an action row. Tapping a
 * row calls that button's onPressed.
 */
package bike.x.ui.layout.servicesAndPermissions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.permissions.DisabledServicesViewModel
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.RoundedCard

object DisabledServicesLayoutSingletons {

    /**
     * Overlay with a card at the bottom listing the disabled services and their action buttons.
     */
    internal val disabledServicesContent: @Composable DisabledServicesViewModel.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalAppColors.current.overlayColor.composeThemedColor())
        ) {
            // Only the subtitle is collected from a flow; title goes to the header as is, without
            // collecting.
            val subtitleText by subtitle.stateFlow.collectAsState()
            RoundedCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(LayoutConstants.paddingMedium.dp)
            ) {
                // Adds paddingSmall of space between the card's top edge and the column.
                Spacer(modifier = Modifier.height(LayoutConstants.paddingSmall.dp))
                // spacedBy puts a paddingSmall gap between every pair of children: the header,
                // each shown row, and the trailing spacer.
                Column(verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp)) {
                    DisabledServicesHeaderLayout(
                        title,
                        subtitleText,
                        Modifier
                            .padding(top = LayoutConstants.paddingSmall.dp)
                            .padding(horizontal = LayoutConstants.paddingSmall.dp)
                    )
                    // An empty list leaves the card with just the header and the trailing spacer.
                    val items by disabledServicesItemViewModels.stateFlow.collectAsState()
                    items.forEach { item ->
                        val button by item.buttonViewModel.stateFlow.collectAsState()
                        // Items without a button are not shown
                        button?.let {
                            // When the button has no icon, Images.logo is drawn in its place.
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
                    // This spacer has no size, but spacedBy still adds a gap before it, which
                    // leaves a paddingSmall bottom margin. With two shown rows there are three
                    // gaps: header to row, row to row, and row to spacer.
                    Spacer(modifier = Modifier)
                }
            }
        }
    }
}
