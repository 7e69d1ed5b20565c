/*
 * Shows a card with a heading and a scrolling list of reservations, one row per reservation.
 * ReservationsOverviewLayout builds the card and list, and for each reservation it creates a
 * ReservationRowViewModel. It then hands that view model to ParkingSpotReservationRow through
 * ViewModelComposable. The row shows the view model's fixed title and collects two state flows,
 * the time label and whether cancelling is allowed, so it recomposes when either changes. Tapping
 * the close icon calls the view model's cancel.
 */
package bike.x.ui.layout.home.bottomBanner.parkingSpot

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.models.data.Reservation
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.reservation.ReservationRowViewModel
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBHeadingText
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.roundedCornerShape

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.resources.compose.Composable
import com.splendo.kaluga.resources.tinted

@Composable
fun ReservationsOverviewLayout(reservationTitle: String, reservations: List<Reservation>) {
    NonElevatedRoundedCard(backgroundColor = LocalAppColors.current.surfaceColor.composeThemedColor()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxWidth().padding(LayoutConstants.paddingLarge.dp),
        ) {
            XBHeadingText(
                reservationTitle,
                modifier = Modifier.padding(bottom = LayoutConstants.paddingMediumLarge.dp)
            )
            LazyColumn(verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp)) {
                // Keying items by uid keeps each remembered row view model with its own
                // reservation when the list is reordered or items are removed. Duplicate uids in
                // the list make LazyColumn throw.
                items(reservations, key = { it.uid }) { reservation ->
                    val viewModel = storeAndRemember {
                        ReservationRowViewModel(
                            reservation
                        )
                    }
                    // Inside the content lambda the receiver is the view model itself, which is
                    // why this is passed straight to the row.
                    ViewModelComposable(viewModel) { ParkingSpotReservationRow(this) }
                }
            }
        }
    }
}

@Composable
fun ParkingSpotReservationRow(viewModel: ReservationRowViewModel) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .background(
                LocalAppColors.current.backgroundColor.composeThemedColor(),
                shape = roundedCornerShape(LayoutConstants.cornerRadiusSmall.dp)
            )
            .heightIn(min = LayoutConstants.reservationRowHeight.dp)
            .padding(start = LayoutConstants.paddingMedium.dp, end = LayoutConstants.paddingSmall.dp)
            .fillMaxWidth()
    ) {
        // The row recomposes each time the time label flow emits, so the shown text stays current.
        val timeLabelText by viewModel.timeLabelText.stateFlow.collectAsState()
        // The weight of 1 lets the title take all width left over, pushing the time label and
        // optional close icon to the row's end.
        XBText(
            viewModel.title,
            modifier = Modifier.weight(1f).padding(end = LayoutConstants.reservationRowSpacing.dp),
            textStyle = TextStyles.textOnBackground2Small,
        )

        XBText(
            timeLabelText,
            textStyle = TextStyles.textOnBackground3Small,
        )

        val canCancel by viewModel.canCancel.stateFlow.collectAsState()

        // When canCancel is false, no close button is drawn and the row ends with the time label.
        if (canCancel) {
            // The tappable box is sized from the stepper button width while the icon inside uses
            // the smaller icon size, so the touch area is larger than the icon. The icon's own
            // Center alignment overrides the box's TopStart default.
            Box(modifier = Modifier.size(LayoutConstants.stepperIconButtonSize.width.dp)
                .clickable(onClick = viewModel::cancel), contentAlignment = Alignment.TopStart) {
                Images.close.tinted(LocalAppColors.current.onBackground3).Composable(
                    contentDescription = null,
                    modifier = Modifier.size(LayoutConstants.iconSizeSmall.width.dp)
                        .align(Alignment.Center),
                )
            }
        }
    }
}
