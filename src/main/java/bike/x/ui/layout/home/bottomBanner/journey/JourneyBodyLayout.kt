/*
 * Builds the journey part of the home bottom banner: a rounded surface card that shows either the
 * selected journey's details or a placeholder text, then an optional tappable label.
 * JourneyBodyLayout only forwards its arguments to JourneyBodyLayoutImpl. That function collects
 * the view model's button and bottom-text state flows, so new values recompose the card, while
 * infoItems and finishedJourneyContentData are read once per composition, not observed.
 */
package bike.x.ui.layout.home.bottomBanner.journey

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.journey.content.BaseJourneyContentViewModel
import bike.x.ui.common.util.clickableNoRipple
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.toComposeRoundedCornerShape
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.layout.home.bottomBanner.parkingSpot.BottomLabel

@Composable
fun JourneyBodyLayout(
    viewModel: BaseJourneyContentViewModel,
    isBikeSelected: Boolean,
    noBikeSelectedText: String,
    modifier: Modifier = Modifier,
) {
    JourneyBodyLayoutImpl(
        isBikeSelected = isBikeSelected,
        noBikeSelectedText = noBikeSelectedText,
        viewModel = viewModel,
        modifier = modifier
    )
}

@Composable
fun JourneyBodyLayoutImpl(
    isBikeSelected: Boolean,
    noBikeSelectedText: String,
    viewModel: BaseJourneyContentViewModel,
    modifier: Modifier = Modifier,
) {
    val journeyButtonView by viewModel.journeyButtonView.stateFlow.collectAsState()
    val bottomText by viewModel.bottomText.stateFlow.collectAsState()
    val infoItems = viewModel.infoItems
    val finishedJourneyContentData = viewModel.finishedJourneyContentData
    val surfaceColor: Color = LocalAppColors.current.surfaceColor.composeThemedColor()
    // The view model decides which corners are rounded, and each rounded corner uses the medium
    // radius constant.
    val shape: RoundedCornerShape = viewModel.roundedCorners.toComposeRoundedCornerShape(
        LayoutConstants.cornerRadiusMedium.dp
    )

    NonElevatedRoundedCard(
        modifier = modifier.fillMaxWidth(),
        backgroundColor = surfaceColor,
        shape = shape
    ) {
        // The caller's flag alone picks the branch; the view model's state does not affect which
        // layout is shown.
        if (isBikeSelected) {
            SelectedJourneyLayout(
                items = infoItems,
                journeyButtonView = journeyButtonView,
                finishedJourneyContentData = finishedJourneyContentData
            )
        } else {
            NoJourneySelectedLayout(
                text = noBikeSelectedText
            )
        }
    }

    // The label is emitted after the card, outside it, and only when a bike is selected and the
    // text is non-empty; tapping it calls navigateToBike without a ripple.
    if (isBikeSelected && bottomText.isNotEmpty()) {
        BottomLabel(
            text = bottomText,
            modifier = Modifier.clickableNoRipple {
                viewModel.navigateToBike()
            }
        )
    }
}
