/*
 * Draws one row for a group of reservations, with a title, a subtitle and a plus/minus counter.
 * The subtitle, count, button flags, enabled flag and visibility are collected from view-model
 * state flows, so the row recomposes whenever any of them emits. A hidden row emits nothing, and a
 * disabled row is drawn at half opacity.
 */
package bike.x.ui.layout.home.bottomBanner.parkingSpot.reservations

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.reservation.MultiReservationRowViewModel
import bike.x.ui.common.view.XBText

/**
 * Single row representing a group of reservations
 *
 * @param viewModel view model to represent the package of reservations
 */
internal val multiReservationRow: @Composable (MultiReservationRowViewModel) -> Unit = {
        viewModel: MultiReservationRowViewModel,
    ->
    val subtitleText by viewModel.subtitleText.stateFlow.collectAsState()
    val raw by viewModel.value.stateFlow.collectAsState()

    val isMinusEnabled by viewModel.isMinusButtonEnabled.stateFlow.collectAsState()
    val isPlusEnabled by viewModel.isPlusButtonEnabled.stateFlow.collectAsState()
    val isEnabled by viewModel.isEnabled.stateFlow.collectAsState()
    val isVisible by viewModel.isVisible.stateFlow.collectAsState()

    val alpha = when (isEnabled) { true -> 1f; false -> 0.5f }

    when (isVisible) {
        // When hidden, no layout is emitted, so the row takes no space in its parent.
        false -> {}
        // The alpha modifier dims the title, subtitle and counter together, since all three sit
        // inside this row.
        true ->
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(height = LayoutConstants.stepperSize.height.dp)
                        .width(width = LayoutConstants.stepperSize.width.dp)
                        .alpha(alpha = alpha),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 makes the title take all leftover width, which pushes the subtitle and
                // counter to the end edge.
                XBText(
                    text = viewModel.titleText,
                    modifier = Modifier.weight(1f))

                // The nested row keeps the subtitle and counter side by side at their natural
                // widths.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The end padding sets the gap between the subtitle and the counter.
                    XBText(
                        text = subtitleText,
                        modifier = Modifier.padding(end = LayoutConstants.multiReservationRowViewSpacing.dp),
                        textStyle = TextStyles.textOnBackground3Medium
                    )

                    // Presses go to the view model, and the number shown is whatever the value
                    // flow emits next, rendered with toString (3 shows as "3").
                    BikeCounter(
                        text = raw.toString(),
                        isPlusEnabled = isPlusEnabled,
                        isMinusEnabled = isMinusEnabled,
                        onDecrement = viewModel::onMinusPressed,
                        onIncrement = viewModel::onPlusPressed,
                    )
                }
            }
    }
}
