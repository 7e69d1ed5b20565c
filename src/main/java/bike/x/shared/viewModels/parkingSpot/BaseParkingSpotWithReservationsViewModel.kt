/*
 * Builds the screen state for a parking spot that takes reservations. It works out the free bike
 * count, the user's reservations and the main action button from the spot, the login state and the
 * active journeys. Each spot-level flow is flattened with transformLatest, so a newly emitted spot
 * cancels the old inner flows. Subclasses implement observeUserSubscription, which init launches;
 * its results feed userSubscription and the payment flags. Pressing reserve asks for the
 * Reservations routing state, and that state is what makes the create-reservations view visible.
 */
package bike.x.shared.viewModels.parkingSpot

import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.models.data.UserType
import bike.x.shared.models.view.ParkingSpotButton
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.SubscriptionPlansService
import bike.x.shared.service.SubscriptionsService

import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.hud.BaseHUD

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import org.koin.core.component.inject

/**
 * Common ParkingSpotViewModel that deals with parking spot with reservations
 */
sealed class BaseParkingSpotWithReservationsViewModel(
    parkingSpotId: String,
    navigator: ParkingSpotRoutingNavigator = ParkingSpotRoutingNavigator(),
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder
) : BaseParkingSpotViewModel(parkingSpotId, navigator, alertBuilder, hudBuilder) {

    // Dependencies

    protected val subscriptionsService: SubscriptionsService by inject()
    protected val subscriptionPlansService: SubscriptionPlansService by inject()

    // Active Pass & Plan

    protected val parkingSpotPlan: MutableStateFlow<SubscriptionPlan?> = MutableStateFlow(
        null
    )

    // ParkingSpot Model

    private val availableBikeCount = combine(
        parkingSpot.filterNotNull().transformLatest { emitAll(it.bikesFlow.mapLatest { it.size }) },
        parkingSpot.filterNotNull().transformLatest { emitAll(it.parkingSpotReservations) }
            .mapLatest {
                // Free bikes are the bikes at the spot minus the reservations on it. For example,
                // 5 bikes and 2 reservations give 3. The value can go below zero, and the later `>
                // 0` checks treat that the same as no bikes.
                it.size
            }
    ) { numberOfBikes, numberOfReservations -> numberOfBikes - numberOfReservations }
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Shared eagerly with replay 1, so the title, the list and the action button all read one
     * upstream and get the latest list as soon as they collect.
     */
    protected val userReservationsFlow = parkingSpot.filterNotNull().transformLatest { emitAll(it.userReservations) }
    .shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)

    // User Model

    protected val userSubscription: MutableStateFlow<Subscription?> = MutableStateFlow(null)

    /**
     * A null subscription counts as false, as it does for isPendingPayment.
     */
    val isValidPayment = userSubscription.mapLatest { it?.isValidPayment == true }

    val isPendingPayment = userSubscription.mapLatest { it?.isPendingPayment == true }

    /**
     * Starts false and is true only while the navigator is in the Reservations routing state.
     */
    override val isCreateReservationsViewVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState.mapLatest { it is ParkingSpotRoutingNavigator.RoutingState.Reservations }
            .toInitializedObservable(false, coroutineScope)

    /**
     * Shows an empty title until the first reservation list arrives, then the plural text for its
     * count.
     */
    override val reservationsTitle: FlowInitializedObservable<String> =
        userReservationsFlow.mapLatest { it.size }.mapLatest { reservationCount ->
            Plurals.activityBannerActiveReservations(reservationCount)
        }.toInitializedObservable("", coroutineScope)

    override val reservations : FlowInitializedObservable<List<Reservation>> =
            userReservationsFlow.toInitializedObservable(emptyList(), coroutineScope)

    /**
     * combine waits until all five inputs have emitted, so PleaseWaitButton shows until then.
     * After that, every change to any input rebuilds the button.
     */
    override val actionButton: FlowInitializedObservable<ParkingSpotButton?> =
        combine(
            isInsideParkingSpot,
            authService.authUserState,
            userReservationsFlow.mapLatest { it.size }, availableBikeCount, activeJourneysFlow.map { it.size }
        ) { isInside, authUserState, numberOfReservations, numberOfBikesAvailable, journeysCount ->
            val isButtonEnabled = isActionButtonEnabled(
                isInside,
                numberOfBikesAvailable,
                numberOfReservations,
                journeysCount,
                appVariant.getMaxJourneysAndReservations(authUserState)
            )
            // Inside the spot the select-bike button is used. Outside, the reserve button is used,
            // which may be null and leave no button.
            if (isInside) {
                createSelectBikeButton(isButtonEnabled)
            } else {
                createReserveBikeButton(authUserState, isButtonEnabled, numberOfBikesAvailable)
            }
        }.toInitializedObservable(ParkingSpotButton.PleaseWaitButton(), coroutineScope)

    init {
        // Collection starts when the view model is built and runs in coroutineScope.
        coroutineScope.launch {
            observeUserSubscription()
        }
    }

    protected abstract suspend fun observeUserSubscription()

    fun onReserveBikePressed() {
        // Passes the Reservations state as the target of the base handleBikeAction.
        handleBikeAction(ParkingSpotRoutingNavigator.RoutingState.Reservations)
    }

    private fun createReserveBikeButton(
        authUserState: AuthUserState,
        isButtonEnabled: Boolean,
        availableBikesCount: Int
    ): ParkingSpotButton.ReserveBikeButton? {
        // When the button is hidden the method returns null, so the action button shows nothing
        // for those users.
        val showReserveButton = isReserveButtonVisible(authUserState)
        return if (showReserveButton) {
            ParkingSpotButton.ReserveBikeButton(
                clickable = isButtonEnabled,
                titleText = if (isButtonEnabled) Strings.parkingSpotButtonReserve else Strings.parkingSpotButtonNoBikes,
                onClick = ::onReserveBikePressed,
                subtitleText = if (isButtonEnabled && availableBikesCount > 0) {
                    // The count appears only when the button is enabled and at least one bike is
                    // free, e.g. 3 free bikes gives the reservation text formatted with 3.
                    Strings.reservationAvailableBikes.format(availableBikesCount)
                } else {
                    ""
                }
            )
        } else null
    }

    private fun isReserveButtonVisible(authUserState: AuthUserState): Boolean {
        // This when is exhaustive: logged-in TOMP_RESERVATION users get no reserve button, while
        // regular users and users who are not logged in do.
        return when (authUserState) {
            is AuthUserState.LoggedIn -> when (authUserState.user.userType) {
                UserType.REGULAR -> true
                UserType.TOMP_RESERVATION -> false
            }
            AuthUserState.NotLoggedIn -> true
        }
    }

    private fun isActionButtonEnabled(
        isInside: Boolean,
        availableBikesCount: Int,
        userReservationCount: Int,
        activeJourneysCount: Int,
        maxJourneysAndReservations: Int
    ): Boolean {
        // Outside the spot, journeys and reservations share the limit: with max 2, 1 journey and 1
        // reservation give 2 < 2, so the button is disabled even when bikes are free. Inside the
        // spot, only journeys count against the limit, and a held reservation enables the button
        // with zero free bikes.
        return if (isInside) {
            // using inside button, user can create reservation or checkin bike if they have some
            (availableBikesCount > 0 || userReservationCount > 0) &&
                activeJourneysCount < maxJourneysAndReservations
        } else {
            // reserve/tomp_reservation is activated when there are available bikes
            // for reserve, user needs to be within limit of journeys and reservations
            (availableBikesCount > 0) && (activeJourneysCount + userReservationCount < maxJourneysAndReservations)
        }
    }
}
