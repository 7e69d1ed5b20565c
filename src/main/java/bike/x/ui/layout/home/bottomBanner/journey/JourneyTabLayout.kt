/*
 * Lays out journey tabs as a grid and draws each tab as a selectable icon-and-text button.
 * JourneyTabsLayout splits the tab list into rows of tabColumns.size entries and gives each tab a
 * cell whose width depends on its own ButtonWidth. Each cell is drawn by JourneyTabLayout, which
 * collects the view model's state flows and recomposes whenever they emit. A click passes the
 * tab's index and uid back to viewModel.onSelected.
 */
package bike.x.ui.layout.home.bottomBanner.journey

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import bike.x.shared.models.ButtonWidth
import bike.x.shared.models.TabColumn
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.journey.tabs.AddJourneyTabViewModel
import bike.x.shared.viewModels.journey.tabs.JourneyTabViewModel
import bike.x.ui.common.util.Dimens
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.toComposeRoundedCornerShape
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.roundedCornerShape

@Composable
fun JourneyTabsLayout(
    tabs: List<JourneyTabViewModel>,
    tabColumns: List<TabColumn>,
    maxFlexibleTabsPerRow: Int,
) {
    // Nothing is drawn without tabs or columns, and the column check also keeps chunked from
    // getting a size of zero, which it rejects.
    if (tabs.isEmpty() || tabColumns.isEmpty()) {
        return
    }
    // For example, 5 tabs over 2 columns give rows of 2, 2 and 1, so the last row can be shorter
    // than the others.
    val chunkedList = tabs.chunked(tabColumns.size)
    BoxWithConstraints {
        val hasFixedColumn = tabColumns.any { it == TabColumn.FIXED }
        // The minimum width is subtracted once when any column is FIXED. For example, maxWidth
        // 360dp, a minimum of 80dp and maxFlexibleTabsPerRow 2 give flexible tabs 140dp each.
        val fixedWith = if (hasFixedColumn) LayoutConstants.journeyTabMinWidth.dp else 0.dp
        // Flexible tabs share the width left over after the fixed column
        val flexibleWidth = (maxWidth - fixedWith) / maxFlexibleTabsPerRow
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            chunkedList.forEach { rowTabs ->
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    rowTabs.forEach { tab ->
                        val width =
                            when (tab.buttonWidth) {
                                // Width follows the tab's own buttonWidth, not the TabColumn at
                                // its position.
                                ButtonWidth.FLEXIBLE -> flexibleWidth
                                ButtonWidth.FIXED -> LayoutConstants.journeyTabMinWidth.dp
                            }
                        // Every cell has the same fixed height, so rows line up even when a tab's
                        // content differs.
                        Box(
                            modifier = Modifier
                                .width(width)
                                .height(LayoutConstants.journeyTabHeight.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            JourneyTabLayout(tab)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun JourneyTabLayout(viewModel: JourneyTabViewModel) {
    // Each collectAsState subscribes to its flow for as long as this composable is shown, and
    // every new value recomposes the tab.
    val image by viewModel.icon.stateFlow.collectAsState()
    val iconColor by viewModel.iconColor.stateFlow.collectAsState()
    val isSelected by viewModel.isSelected.stateFlow.collectAsState()
    val horizontalSeparatorVisible by viewModel.isHorizontalSeparatorVisible.stateFlow.collectAsState()
    val verticalSeparatorVisible by viewModel.isVerticalSeparatorVisible.stateFlow.collectAsState()
    // Corners are read once per composition and are not observed, unlike the flow-backed values
    // above.
    val roundedCorners = viewModel.roundedCorners
    // Add tabs get no spacing between icon and text.
    val isAddTab = viewModel is AddJourneyTabViewModel
    Box(contentAlignment = Alignment.TopStart) {
        val text = viewModel.text ?: ""
        val textColor = LocalAppColors.current.onBackground2
        val background =
            if (isSelected) LocalAppColors.current.surface else LocalAppColors.current.transparent
        val tabShape = roundedCorners.toComposeRoundedCornerShape(LayoutConstants.cornerRadiusMedium.dp)
        val padding = if (isAddTab) 0.dp else LayoutConstants.paddingSmall.dp

        XBIconTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.Transparent, shape = roundedCornerShape(Dimens.extraMedium())),
            text = text,
            onClick = { viewModel.onSelected(viewModel.index, viewModel.uid) },
            textColor = textColor,
            iconSize = LayoutConstants.iconSizeMedium,
            iconColor = iconColor,
            spacing = padding,
            elevation = null,
            backgroundColor = background,
            icon = image,
            shape = tabShape,
        )
        // When shown, this draws a thin full-width bar along the bottom edge, inset horizontally
        // and drawn over the button.
        if (verticalSeparatorVisible) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = LayoutConstants.journeyTabVerticalSeparatorPadding.dp)
                    .height(LayoutConstants.journeyTabVerticalSeparatorWidth.dp)
                    .background(LocalAppColors.current.separatorColor.composeThemedColor())
                    .align(alignment = Alignment.BottomStart),
            )
        }
        // When shown, this draws a thin full-height bar at the leading edge, inset vertically and
        // drawn over the button.
        if (horizontalSeparatorVisible) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = LayoutConstants.journeyTabHorizontalSeparatorPadding.dp)
                    .width(LayoutConstants.journeyTabHorizontalSeparatorWidth.dp)
                    .background(LocalAppColors.current.separatorColor.composeThemedColor())
                    .align(alignment = Alignment.TopStart),
            )
        }
    }
}
