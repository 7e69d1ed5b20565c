/*
 * Builds the bottom banner for a selected journey: a full-width column with the journey details on
 * top and, below them, zero, one or two action buttons. Which buttons appear depends on the
 * JourneyButtonView variant. Both observables go straight to JourneyDetailLayout, and this
 * function never reads them itself.
 */
package bike.x.ui.layout.home.bottomBanner.journey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.models.view.InfoItem
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.journey.content.FinishedJourneyContentData
import bike.x.shared.viewModels.journey.content.JourneyButtonView
import bike.x.ui.common.view.toComposable
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.InitializedObservable

/**
 * A null journeyButtonView means no button area is drawn, so the column ends after the details.
 */
@Composable
fun SelectedJourneyLayout(
    items: InitializedObservable<List<InfoItem>>,
    journeyButtonView: JourneyButtonView?,
    finishedJourneyContentData: FlowInitializedObservable<FinishedJourneyContentData>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // fillMaxWidth comes before padding, so the padding sits inside the full width and the
        // content is inset from both edges.
        JourneyDetailLayout(
            items = items,
            modifier = Modifier.fillMaxWidth().padding(
                horizontal = LayoutConstants.journeyContentSpacing.horizontal.dp,
                vertical = LayoutConstants.journeyContentSpacing.vertical.dp
            ),
            finishedJourneyContentData = finishedJourneyContentData,
        )
        // Each variant is laid out with the same small padding around it.
        when (journeyButtonView) {
            is JourneyButtonView.SingleOperation -> journeyButtonView.button.toComposable(
                modifier = Modifier.padding(LayoutConstants.paddingSmall.dp)
            )
            is JourneyButtonView.DoubleOperation -> Row(
                modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
                horizontalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each button gets weight 1f, so they split the row equally: with 320dp available
                // inside the padding and spacing s, each is (320 − s) / 2 wide.
                journeyButtonView.primaryButton.toComposable(Modifier.weight(1f))
                journeyButtonView.secondaryButton.toComposable(Modifier.weight(1f))
            }
            // Null and any other variant emit nothing, leaving no empty space below the details.
            null -> {}
            else -> {}
        }
    }
}
