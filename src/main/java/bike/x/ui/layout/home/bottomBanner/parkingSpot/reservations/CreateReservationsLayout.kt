/*
 * Builds the reservation screen for one parking spot. A MultiReservationViewModel, made by
 * storeAndRemember from the spot id and navigator, supplies the title, texts, bike type list,
 * button title and whether the button is enabled. Each bike type gets its own
 * MultiReservationRowViewModel, drawn by multiReservationRow. Every row is handed the parent's
 * updateReservations as its callback, so a change in any row goes back to the one parent view
 * model. BikeCounter holds no state: the count text, which buttons are enabled and both click
 * handlers all come from its caller.
 */
package bike.x.ui.layout.home.bottomBanner.parkingSpot.reservations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.reservation.MultiReservationRowViewModel
import bike.x.shared.viewModels.reservation.MultiReservationViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.XBIconButton
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTitleText

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.resources.tinted

/**
 * Reserves bikes at a parking spot: one counter row per bike type the rider may use there.
 */
@Composable
fun CreateReservationsLayout(parkingSpotId: String, navigator: ParkingSpotRoutingNavigator) {
    val viewModel = storeAndRemember { MultiReservationViewModel(parkingSpotId, navigator) }
    // ViewModelComposable runs its content with viewModel as the receiver, so bikeTypesFlow,
    // title, text, onClosePressed and the other bare names below are members of the view model.
    ViewModelComposable(viewModel) {
        // collectAsState turns each flow into Compose state, and any new value recomposes this
        // block.
        val bikeTypes by bikeTypesFlow.stateFlow.collectAsState()
        val isReserveButtonEnabled by isReserveButtonEnabled.stateFlow.collectAsState()
        val buttonTitle by buttonTitle.stateFlow.collectAsState()
        // System back calls the same onClosePressed as the close icon, so both ways out take one
        // path.
        BackHandler { onClosePressed() }
        Box(
            modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            XBIconButton(
                Images.close.tinted(LocalAppColors.current.onBackground),
                modifier = Modifier.align(Alignment.TopStart),
                onClick = ::onClosePressed,
            )
            Column(
                modifier = Modifier.padding(LayoutConstants.paddingMedium.dp),
                verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingLarge.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title's extra horizontal padding keeps its text clear of the close icon,
                // which shares the top-start corner of the Box.
                XBTitleText(
                    title,
                    modifier = Modifier.padding(horizontal = LayoutConstants.paddingLarge.dp).padding(top = LayoutConstants.paddingSmallMedium.dp),
                )
                XBText(text)
                // key(bikeType) ties each row's remembered view model to its bike type rather than
                // to its position. Without it, removing the first type would hand the second
                // type's row the first type's view model.
                bikeTypes.forEach { bikeType ->
                    key(bikeType) {
                        // remember has no keys here, so the row view model is built once per key.
                        // A later change of parkingSpotId alone would not rebuild it.
                        val rowViewModel = remember { MultiReservationRowViewModel(parkingSpotId, bikeType, ::updateReservations) }
                        // Each row gets its own ViewModelComposable, so its view model runs under
                        // the same wrapper as the parent's.
                        ViewModelComposable(rowViewModel) { multiReservationRow(this) }
                    }
                }
                // The title and enabled state follow the parent's flows. buttonIcon is read as a
                // plain value on each recomposition.
                XBIconTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = buttonTitle,
                    onClick = ::onReservePressed,
                    enabled = isReserveButtonEnabled,
                    icon = buttonIcon,
                )
            }
        }
    }
}

/**
 * Minus, count and plus of one reservation row.
 */
@Composable
internal fun BikeCounter(
    text: String,
    isPlusEnabled: Boolean,
    isMinusEnabled: Boolean,
    onDecrement: () -> Unit,
    onIncrement: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A disabled button ignores taps, so onDecrement only runs while the caller passes
        // isMinusEnabled as true.
        XBIconButton(
            Images.minus.tinted(LocalAppColors.current.primary),
            onClick = onDecrement,
            enabled = isMinusEnabled,
        )
        XBText(text = text)
        // The same rule holds for plus: onIncrement only runs while isPlusEnabled is true.
        XBIconButton(
            Images.plus.tinted(LocalAppColors.current.primary),
            onClick = onIncrement,
            enabled = isPlusEnabled,
        )
    }
}
