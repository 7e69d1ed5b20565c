/*
 * Shows journey details as a row of info items and, when the finished-journey content reports
 * itself non-empty, a dimmed divider above two columns of time and parking-spot items. Both inputs
 * are observables, read through their state flows, so a new value from either one recomposes the
 * layout. Every item, in the row and in both columns, is drawn by JourneyInfoColumn as a primary
 * and a secondary line of text.
 */
package bike.x.ui.layout.home.bottomBanner.journey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import bike.x.shared.models.view.InfoItem
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.journey.content.FinishedJourneyContentData
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.XBText
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.InitializedObservable
import com.splendo.kaluga.architecture.observable.WithState

@Composable
fun JourneyDetailLayout(items: InitializedObservable<List<InfoItem>>, modifier: Modifier, finishedJourneyContentData: FlowInitializedObservable<FinishedJourneyContentData>) {
    // The cast to WithState gives access to stateFlow, which collectAsState turns into Compose
    // state, so every new list emitted by the observable recomposes this layout.
    val infoItems by (items as WithState<List<InfoItem>>).stateFlow.collectAsState()
    // Read the same way as the items, so the divider and columns below appear or disappear as soon
    // as new content is emitted.
    val finishedJourneyContent by (finishedJourneyContentData as WithState<FinishedJourneyContentData>).stateFlow.collectAsState()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier is applied only to this first row, not to the outer Column or to
        // the finished-journey section.
        Row(
            modifier = modifier.padding(
                horizontal = LayoutConstants.paddingMedium.dp,
                vertical = LayoutConstants.paddingMedium.dp
            ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each item's weight sets its share of the row width, so two items with weights 1 and
            // 2 take a third and two thirds; a zero weight (the skeleton items) takes no share.
            infoItems.forEach { item ->
                JourneyInfoColumn(
                    modifier = if (item.weight > 0f) Modifier.weight(item.weight) else Modifier,
                    item = item
                )
            }
        }

        if (finishedJourneyContent.isNotEmpty) {
            // The bottom padding separates the divider from the columns below it, and the large
            // horizontal padding insets it from both edges; alpha 0.5 draws the theme colour at
            // half opacity.
            Divider(
                modifier = Modifier
                    .padding(
                        bottom = LayoutConstants.paddingMediumLarge.dp
                    )
                    .padding(
                        horizontal = LayoutConstants.paddingHuge.dp
                    )
                    .alpha(0.5f),
                color = LocalAppColors.current.onBackground4Color.composeThemedColor()
            )

            Row(
                modifier = Modifier
                    .padding(vertical = LayoutConstants.paddingMedium.dp)
                    .padding(horizontal = LayoutConstants.paddingHuge.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingMedium.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    finishedJourneyContent.timeColumnInfo.forEach {
                        JourneyInfoColumn(item = it)
                    }
                }
                // This spacer and the trailing one share the leftover width equally: in a 300 wide
                // row with columns 60 and 80 wide, each spacer gets 80, so the parking column
                // starts at 140.
                Spacer(Modifier.weight(1f))
                Column(
                    verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingMedium.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    finishedJourneyContent.parkingSpotColumn.forEach {
                        JourneyInfoColumn(item = it)
                    }
                }
                // Without this trailing spacer the first spacer would take all the leftover width
                // and push the parking column against the right edge.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun JourneyInfoColumn(modifier: Modifier = Modifier, item: InfoItem) {
    // wrapContentSize comes after the caller's modifier, so a column given a wider weighted slot
    // is sized to its text and centred in that slot.
    Column(
        modifier = modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With one line each, every item is exactly two text lines tall, and longer text is cut
        // off instead of wrapping.
        XBText(item.primaryText, textStyle = item.primaryTextStyle, maxLines = 1)
        XBText(item.secondaryText, textStyle = item.secondaryTextStyle, maxLines = 1)
    }
}
