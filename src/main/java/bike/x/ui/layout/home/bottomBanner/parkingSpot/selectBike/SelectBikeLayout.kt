/*
 * Builds the screen where a rider picks a bike at a parking spot. One FocusRequester is shared
 * between the number field and the SelectBikeViewModel, through ComposeFocusHandler, so the view
 * model can move focus to the field. The keyboard and alert builders let the view model show the
 * keyboard and alerts itself. The view model's flows are collected into Compose state, and they
 * decide which blocks appear: the not-available note, the notes, and, only while a selection is
 * available, the bike type, billing rows and battery line. EffectShowHideKeyboard links the view
 * model's keyboard calls to this composition.
 */
package bike.x.ui.layout.home.bottomBanner.parkingSpot.selectBike

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.selectBike.SelectBikeViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.EffectShowHideKeyboard
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.XBIconButton
import bike.x.ui.common.view.XBIconText
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTitleText

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler
import com.splendo.kaluga.keyboard.compose.ComposeKeyboardManager
import com.splendo.kaluga.resources.tinted

/**
 * The rider types the 4-digit number of a bike at the spot, sees its type and price, and starts
 * the journey.
 */
@Composable
fun SelectBikeLayout(parkingSpotId: String, isBooking: Boolean, navigator: ParkingSpotRoutingNavigator) {
    // remember keeps one FocusRequester across recompositions. A new one each time would no longer
    // be the one the view model's focus handler was built with.
    val focusRequester = remember { FocusRequester() }
    // The builder lambda reads parkingSpotId and isBooking when the view model is made, and
    // isBooking is passed last.
    val viewModel = storeAndRemember {
        SelectBikeViewModel(
            parkingSpotId,
            ComposeFocusHandler(focusRequester),
            navigator,
            ComposeKeyboardManager.Builder(),
            AlertPresenter.Builder(),
            isBooking,
        )
    }
    ViewModelComposable(viewModel) {
        // These observables are built anew on every read, so each is read once.
        val isSelectionUnavailable by remember { isSelectionUnavailable }.stateFlow.collectAsState()
        // As on the line above, remember holds the first observable built, so collectAsState keeps
        // following that one flow instead of a new one each recomposition.
        val isSelectionAvailable by remember { isSelectionAvailable }.stateFlow.collectAsState()
        val bikeTypeText by remember { bikeTypeText }.stateFlow.collectAsState()
        val notesText by remember { notesText }.stateFlow.collectAsState()
        val bottomText by remember { bottomText }.stateFlow.collectAsState()
        val isSelectionPending by isSelectionPending.stateFlow.collectAsState()
        val buttonTitle by buttonTitle.stateFlow.collectAsState()
        val billingInfoItems by billingInfoItems.stateFlow.collectAsState()
        // batteryLevel is nullable. While it is null, the whole battery row below is left out.
        val batteryLevel by batteryLevel.stateFlow.collectAsState()

        // System back and the close icon both end in onClosePressed.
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
                verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingMedium.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                XBTitleText(
                    titleText,
                    modifier = Modifier.padding(horizontal = LayoutConstants.paddingLarge.dp).padding(top = LayoutConstants.paddingSmallMedium.dp),
                )
                // The field's length limit comes from bikeIdDigitCount. It also gets the
                // unavailable and pending flags and the shared focusRequester, and it can ask the
                // view model to show the keyboard.
                SelectBikeTextField(
                    maxChars = bikeIdDigitCount,
                    text = bikeNumber,
                    isBikeNotAvailable = isSelectionUnavailable,
                    isSelectionPending = isSelectionPending,
                    focusRequester = focusRequester,
                    onShowKeyboard = ::showKeyboard,
                )
                // Shown only while the entered number cannot be selected.
                if (isSelectionUnavailable) {
                    XBText(text = notAvailableText, textStyle = TextStyles.textOnBackground2Medium)
                }
                // An empty notes text adds no child, so Arrangement.spacedBy inserts no gap for
                // it.
                if (notesText.isNotEmpty()) {
                    XBText(text = notesText, textStyle = TextStyles.textOnBackground3Medium)
                }
                // Availability and unavailability are separate flows. The layout shows whichever
                // is true, and neither block if both are false.
                if (isSelectionAvailable) {
                    XBText(text = bikeTypeText)
                    // Each billing item is a two-column row. weight(1f) on both texts splits the
                    // width evenly: a 300 dp row gives each text 150 dp.
                    billingInfoItems.forEach { item ->
                        Row(modifier = Modifier.fillMaxWidth()) {
                            XBText(item.primaryText, Modifier.weight(1f), item.primaryTextStyle)
                            XBText(item.secondaryText, Modifier.weight(1f), item.secondaryTextStyle)
                        }
                    }
                    // The battery row is drawn only for a non-null level, which is passed on as
                    // the icon's text.
                    batteryLevel?.let {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            XBIconText(
                                text = it,
                                icon = chargingIcon,
                                iconSize = LayoutConstants.iconSizeMedium,
                                iconColor = LocalAppColors.current.onBackground2,
                            )
                            XBText(
                                text = chargedByLabel,
                                modifier = Modifier.padding(horizontal = LayoutConstants.paddingSmall.dp),
                                textStyle = TextStyles.textOnBackground3Medium,
                            )
                            // The logo is drawn as an icon with no text.
                            XBIconText(
                                text = null,
                                icon = chargingLogo,
                                iconSize = LayoutConstants.iconSizeMediumLarge,
                                iconColor = LocalAppColors.current.onBackground2,
                            )
                        }
                    }
                }
                // The button needs both conditions. For example, a bike that is available but
                // still pending stays disabled, so a second tap cannot start a second selection.
                XBIconTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = buttonTitle,
                    onClick = ::onSelectAndUnlockPressed,
                    enabled = isSelectionAvailable && !isSelectionPending,
                    icon = buttonIcon,
                )
                // Like the notes, an empty bottom text adds nothing to the column.
                if (bottomText.isNotEmpty()) {
                    XBText(text = bottomText, textStyle = TextStyles.textOnBackground3Small)
                }
            }
        }
        // Gives the effect the view model's showKeyboard and hideKeyboard, inside
        // ViewModelComposable, so they act on this view model.
        EffectShowHideKeyboard(::showKeyboard, ::hideKeyboard)
    }
}
