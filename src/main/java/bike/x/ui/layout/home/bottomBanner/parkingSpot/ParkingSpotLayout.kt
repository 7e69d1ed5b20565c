/*
 * Shows the bottom banner for a selected parking spot. ParkingSpotLayout builds one view model
 * from the app variant and the booking flag, collects its label and button flows, and passes them
 * to the Layout extension for that view model's type. That Layout then picks one panel: create
 * reservations, select bike, or the spot details. The details panel is ParkingSpotDetailsLayout,
 * which stacks a header, a card with an optional body and action button, and a centred footer
 * label. ParkingSpotButton.View and BottomLabel draw the smaller pieces.
 */
package bike.x.ui.layout.home.bottomBanner.parkingSpot

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.models.AppVariantType
import bike.x.shared.models.view.ParkingSpotButton
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextAlign
import bike.x.shared.resources.TextStyle
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.parkingSpot.BaseParkingSpotViewModel
import bike.x.shared.viewModels.parkingSpot.BaseParkingSpotWithReservationsViewModel
import bike.x.shared.viewModels.parkingSpot.ParkingSpotBookingViewModel
import bike.x.shared.viewModels.parkingSpot.ParkingSpotHybridViewModel
import bike.x.shared.viewModels.parkingSpot.ParkingSpotSubscriptionViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.RoundedCard
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTextButton
import bike.x.ui.layout.home.bottomBanner.parkingSpot.reservations.CreateReservationsLayout
import bike.x.ui.layout.home.bottomBanner.parkingSpot.selectBike.SelectBikeLayout
import bike.x.ui.layout.payment.SetupPaymentLayout

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.hud.HUD
import com.splendo.kaluga.resources.KalugaImage

/**
 * Because of the remember keys, the same view model is kept across recompositions, and a new one
 * is built only when the parking spot, the variant or isBooking changes. Each new view model gets
 * a fresh ParkingSpotRoutingNavigator seeded with the spot's initialState.
 */
@Composable
fun ParkingSpotLayout(
    parkingSpot: HomeRoutingNavigator.RoutingState.ParkingSpot,
    modifier: Modifier = Modifier,
    appVariantType: AppVariantType,
    isBooking: Boolean,
) =
    remember(parkingSpot, appVariantType, isBooking) {
    when (appVariantType) {
        // REGULAR and HYBRID share one branch, and isBooking decides between the booking view
        // model and the hybrid one. For example, HYBRID with isBooking false gives
        // ParkingSpotHybridViewModel.
        AppVariantType.REGULAR,
        AppVariantType.HYBRID,
        -> if (isBooking) {
            ParkingSpotBookingViewModel(
                parkingSpotId = parkingSpot.parkingSpotId,
                navigator = ParkingSpotRoutingNavigator(parkingSpot.initialState),
                alertBuilder = AlertPresenter.Builder(),
                hudBuilder = HUD.Builder(),
            )
        } else {
            ParkingSpotHybridViewModel(
                parkingSpotId = parkingSpot.parkingSpotId,
                navigator = ParkingSpotRoutingNavigator(parkingSpot.initialState),
                alertBuilder = AlertPresenter.Builder(),
                hudBuilder = HUD.Builder(),
            )
        }
        // SUBSCRIPTION ignores isBooking and always gets the subscription view model.
        AppVariantType.SUBSCRIPTION -> ParkingSpotSubscriptionViewModel(
            parkingSpotId = parkingSpot.parkingSpotId,
            navigator = ParkingSpotRoutingNavigator(parkingSpot.initialState),
            alertBuilder = AlertPresenter.Builder(),
            hudBuilder = HUD.Builder(),
        )
    }
    }.let { viewModel ->
        ViewModelComposable(viewModel = viewModel) {
            // Each label is collected as Compose state, so a new value from the view model's flow
            // recomposes this block and re-renders Layout with the fresh text.
            val nameLabel by this.nameLabel.stateFlow.collectAsState()
            val addressLabel by this.addressLabel.stateFlow.collectAsState()
            val distanceLabel by this.distanceLabel.stateFlow.collectAsState()
            val descriptionLabel by this.descriptionLabel.stateFlow.collectAsState()
            val bottomLabelText by this.bottomLabelText.stateFlow.collectAsState()
            val actionButton by this.actionButton.stateFlow.collectAsState()
            // The thumbnail is read as a plain property rather than collected from a flow like the
            // labels above.
            val thumbnail = viewModel.thumbnail

            // Back presses go to the view model instead of the default back behaviour while this
            // banner is composed.
            BackHandler(onBack = this::onBackPressed)

            Layout(
                modifier,
                isBooking,
                nameLabel,
                addressLabel,
                distanceLabel,
                descriptionLabel,
                bottomLabelText,
                actionButton,
                thumbnail,
            )
        }
    }

/**
 * Picks the panel for the concrete view model type by smart casts, after first emitting the
 * payment setup screen if a hybrid view model asks for it.
 */
@Composable
fun BaseParkingSpotViewModel.Layout(
    modifier: Modifier,
    isBooking: Boolean,
    name: String,
    address: String,
    distance: String?,
    description: String,
    footerText: String,
    actionButton: ParkingSpotButton?,
    thumbnail: KalugaImage?,
) {
    // The payment setup layout is emitted alongside the card, not in its place. It appears only
    // while isSetupPaymentVisible is true and a plan id is present, so a null plan id shows
    // nothing even when the flag is set.
    if (this is ParkingSpotHybridViewModel) {
        val isSetupPaymentVisible by this.isSetupPaymentVisible.stateFlow.collectAsState()
        if (isSetupPaymentVisible) {
            val planId by this.setupPaymentPlanId.stateFlow.collectAsState()
            planId?.let { SetupPaymentLayout(navigator, it) }
        }
    }

    if (this is BaseParkingSpotWithReservationsViewModel) {
        // The smart cast on this makes Kotlin resolve the call to the more specific
        // BaseParkingSpotWithReservationsViewModel.Layout extension instead of calling this
        // function again.
        this.Layout(
            modifier,
            isBooking,
            name,
            address,
            distance,
            description,
            footerText,
            actionButton,
            thumbnail,
        )
    } else if (this is ParkingSpotBookingViewModel) {
        // This uses the same smart-cast resolution, here picking the ParkingSpotBookingViewModel
        // overload.
        this.Layout(
            modifier,
            isBooking,
            name,
            address,
            distance,
            description,
            footerText,
            actionButton,
            thumbnail,
        )
    }
}

@Composable
fun BaseParkingSpotWithReservationsViewModel.Layout(
    modifier: Modifier,
    isBooking: Boolean,
    name: String,
    address: String,
    distance: String?,
    description: String,
    footerText: String,
    actionButton: ParkingSpotButton?,
    thumbnail: KalugaImage?,
) {
    // Both visibility flags are collected before the card, so flipping either one swaps the card's
    // content.
    val isSelectBikeViewVisible by this.isSelectBikeViewVisible.stateFlow.collectAsState()
    val isCreateReservationsViewVisible by this.isCreateReservationsViewVisible.stateFlow.collectAsState()
    RoundedCard(
        modifier = modifier,
    ) {
        // Branch order sets precedence: if both flags are true, the create-reservations view wins
        // over bike selection. Either one replaces the details panel.
        when {
            isCreateReservationsViewVisible -> CreateReservationsLayout(parkingSpotId, navigator)
            isSelectBikeViewVisible -> SelectBikeLayout(parkingSpotId, isBooking, navigator)
            else -> {
                val reservationsTitle by this.reservationsTitle.stateFlow.collectAsState()
                val reservations by this.reservations.stateFlow.collectAsState()
                // With zero reservations the thumbnail is extended and the body is empty. With,
                // say, three reservations the thumbnail is normal and the body lists them under
                // reservationsTitle.
                ParkingSpotDetailsLayout(
                    name = name,
                    address = address,
                    distance = distance,
                    description = description,
                    thumbnail = thumbnail,
                    extendedThumbnail = reservations.isEmpty(),
                    footerText = footerText,
                    actionButton = actionButton,
                    body = {
                        if (reservations.isNotEmpty()) {
                            ReservationsOverviewLayout(
                                reservationTitle = reservationsTitle,
                                reservations = reservations,
                            )
                        }
                    },
                    onAddressLabelPressed = this::onShowDirectionsPressed,
                )
            }
        }
    }
}

@Composable
fun ParkingSpotBookingViewModel.Layout(
    modifier: Modifier,
    isBooking: Boolean,
    name: String,
    address: String,
    distance: String?,
    description: String,
    footerText: String,
    actionButton: ParkingSpotButton?,
    thumbnail: KalugaImage?,
) {
    // A booking view model has no reservations view, so it offers only bike selection or the
    // details panel.
    val isSelectBikeViewVisible by this.isSelectBikeViewVisible.stateFlow.collectAsState()
    RoundedCard(
        modifier = modifier,
    ) {
        when {
            isSelectBikeViewVisible -> SelectBikeLayout(parkingSpotId, isBooking, navigator)
            else -> {
                // There is no reservation list here, so the thumbnail is never extended and the
                // body is always empty, leaving only the optional action button in the inner card.
                ParkingSpotDetailsLayout(
                    name = name,
                    address = address,
                    distance = distance,
                    description = description,
                    thumbnail = thumbnail,
                    extendedThumbnail = false,
                    footerText = footerText,
                    actionButton = actionButton,
                    body = {},
                    onAddressLabelPressed = this::onShowDirectionsPressed,
                )
            }
        }
    }
}

/**
 * Stacks a header, a surface-coloured card holding the caller's body and then the action button,
 * and a footer label, from top to bottom.
 */
@Composable
fun ParkingSpotDetailsLayout(
    name: String,
    address: String,
    distance: String?,
    description: String,
    thumbnail: KalugaImage?,
    extendedThumbnail: Boolean,
    footerText: String,
    actionButton: ParkingSpotButton?,
    body: @Composable () -> Unit,
    onAddressLabelPressed: () -> Unit,
) {
    Column {
        // A null distance is passed on as an empty string, and extendedThumbnail is handed over as
        // the header's isThumbnail flag.
        ParkingSpotHeaderLayout(
            name = name,
            address = address,
            distance = distance.orEmpty(),
            description = description,
            image = thumbnail,
            isThumbnail = extendedThumbnail,
            onAddressPressed = onAddressLabelPressed,
        )
        val appColors = LocalAppColors.current
        // The inner card is drawn even when the body is empty and there is no button, so its
        // padding still takes up space.
        NonElevatedRoundedCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(LayoutConstants.paddingSmall.dp),
            backgroundColor = appColors.surfaceColor.composeThemedColor(),
        ) {
            Column {
                body()
                // A null action button leaves only the body inside the card.
                if (actionButton != null) {
                    Box(
                        modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
                    ) {
                        actionButton.View()
                    }
                }
            }
        }
        BottomLabel(footerText)
    }
}

@Composable
fun ParkingSpotButton.View() {
    // ReserveBikeButton is the only case that shows a secondary line of text. SelectBikeButton
    // adds an icon, uses its titleColor for both the icon and the text, and takes its own
    // background. The remaining four types share a plain full-width button with just the title.
    // Every case takes its click handler and enabled state from the button itself.
    when (this) {
        is ParkingSpotButton.ReserveBikeButton ->
            XBTextButton(
                modifier = Modifier.fillMaxWidth(),
                primaryText = titleText,
                secondaryText = subtitleText,
                onClick = this.onClick,
                enabled = this.clickable,
            )
        is ParkingSpotButton.SelectBikeButton ->
            XBIconTextButton(
                modifier = Modifier.fillMaxWidth(),
                text = titleText,
                onClick = this.onClick,
                enabled = this.clickable,
                icon = this.icon,
                textColor = this.titleColor,
                iconColor = this.titleColor,
                iconSize = LayoutConstants.iconSizeMedium,
                backgroundColor = this.backgroundColor,
            )
        is ParkingSpotButton.MaxBookingsReachedButton,
        is ParkingSpotButton.PleaseWaitButton,
        is ParkingSpotButton.ExpiredBookingButton,
        is ParkingSpotButton.ShowDirectionsButton,
        ->
            XBTextButton(
                modifier = Modifier.fillMaxWidth(),
                primaryText = titleText,
                onClick = this.onClick,
                enabled = this.clickable,
            )
    }
}

/**
 * The label has a fixed height of 60 dp across the full width, with large horizontal padding, and
 * centres its text in both directions.
 */
@Composable
fun BottomLabel(
    text: String,
    textStyle: TextStyle = TextStyles.textOnBackground3Small,
    modifier: Modifier = Modifier,
) =
    Box(
        modifier =
        modifier
            .height(60.dp)
            .fillMaxWidth()
            .padding(horizontal = LayoutConstants.paddingLarge.dp),
    ) {
        // The copy forces centre alignment, so any textAlign in the given style is overridden.
        XBText(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            textStyle = textStyle.copy(textAlign = TextAlign.CENTER),
        )
    }
