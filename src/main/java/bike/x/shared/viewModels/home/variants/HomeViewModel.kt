/*
 * Drives the home screen's navigation by merging auth state, booking state, journeys,
 * reservations, service and permission state, and payment state into one routing state that the
 * navigator follows. observeEventsForNavigation restarts this work whenever the auth state
 * changes. It picks the logged-in or logged-out flow, and a pending payment overrides the
 * logged-in route. Null routes are dropped, so the current screen stays. When a reservation or
 * booking ends, a delayed sign-out job is scheduled that sets redirectState; the logged-out flow
 * then turns that value into a Redirect route. Booking-expiry alerts stop being built once the
 * showAsync callback sets seenBookingExpirationAlert.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.Strings
import bike.x.shared.models.data.PaymentState
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.UserType
import bike.x.shared.models.links.BaseAuthLink
import bike.x.shared.models.links.BookingReservationAuthLink
import bike.x.shared.models.links.TompWithReservationAuthLink
import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState.Redirect.RedirectState
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.handleDeepLinkResult
import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class HomeViewModel(
    alertBuilder: BaseAlertPresenter.Builder,
) : BaseDeeplinkHomeViewModel(alertBuilder) {

    /**
     * Injected through Koin. Its stateFlow feeds isBooking, the activity banner and the logged-in
     * routing.
     */
    private val bookingStateRepo: BookingStateRepo by inject()
    private val bookingState: StateFlow<BookingState> = bookingStateRepo.stateFlow
    /**
     * True for every booking state except NoBookingForUser, so Loading and Invalid also count as
     * booking. The value is false until the flow first emits.
     */
    val isBooking: FlowInitializedObservable<Boolean> = bookingState.mapLatest {
        it != BookingState.NoBookingForUser
    }.toInitializedObservable(false, coroutineScope)

    /**
     * Holds the one pending delayed sign-out. Each new schedule cancels the old job first, and
     * logging in cancels it so a late sign-out cannot end a new session.
     */
    private var logoutJob: Job? = null

    /**
     * Visible if the base logic says so, or if the booking is in a state not excluded below, such
     * as NotStarted, Started or Expiring. Example: no activity and an Expired booking gives false;
     * a Started booking gives true.
     */
    override val isActivityBannerVisible: FlowInitializedObservable<Boolean> =
        super.isActivityBannerVisible.stateFlow.combine(
            bookingStateRepo.stateFlow,
        ) { activityForUser, booking ->
            activityForUser || !(
                booking == BookingState.Invalid ||
                    booking == BookingState.Loading ||
                    booking == BookingState.NoBookingForUser ||
                    booking is BookingState.Valid.Expired
                )
        }.toInitializedObservable(false, coroutineScope)

    init {
        // Starts route observation as soon as the view model is built, so routing is live without
        // any further call.
        observeEventsForNavigation()
    }

    /**
     * Set only inside the alert's showAsync callback. Alerts requested after it is true are
     * skipped.
     */
    private val seenBookingExpirationAlert = MutableStateFlow(false)
    override fun observeEventsForNavigation() {
        coroutineScope.launch {
            // distinctUntilChanged stops equal auth states from restarting the inner combine.
            // transformLatest cancels the previous inner flow whenever the auth state really
            // changes.
            userAuthService.authUserState.distinctUntilChanged()
                .transformLatest { authState ->
                    emitAll(
                        when (authState) {
                            is AuthUserState.LoggedIn -> {
                                // Cancels a sign-out scheduled during an earlier session, so it
                                // cannot log out the user who just signed in.
                                logoutJob?.cancel()
                                logoutJob = null
                                // PENDING payment replaces any destination, even a null one.
                                // Example: ActiveJourney with payment PENDING emits
                                // PendingPayment.
                                combine(destinationForLoggedInUser(authState), paymentState) { state, paymentState ->
                                    if (paymentState == PaymentState.PENDING) {
                                        HomeRoutingNavigator.RoutingState.PendingPayment
                                    } else {
                                        state
                                    }
                                }
                            }

                            AuthUserState.NotLoggedIn -> destinationForLoggedOutUser()
                        },
                    )
                }
                .filterNotNull()
                .collectLatest {
                    // Clears a consumed Redirect before navigating, so later logged-out emissions
                    // compute a normal route. redirectState is read, not combined, so clearing it
                    // does not trigger a new emission.
                    redirectState.value = null
                    navigator.navigate(it)
                }
        }
    }

    /**
     * Each link type is parsed on its own. A parse failure is logged and treated as no link, and
     * handleTokenAuthorization receives null if neither type parses.
     */
    override fun handleDeepLinkAuth(url: String) {
        coroutineScope.launch {
            // Both link types are parsed; a booking link takes precedence
            val bookingLink = try {
                linksService.handleDeepLinkResult<BookingReservationAuthLink>(url)
            } catch (e: Exception) {
                debug(e)
                null
            }
            val tompLink = try {
                linksService.handleDeepLinkResult<TompWithReservationAuthLink>(url)
            } catch (e: Exception) {
                debug(e)
                null
            }
            val authLink: BaseAuthLink? = bookingLink ?: tompLink
            handleTokenAuthorization(authLink)
        }
    }

    /**
     * Returns null when services are enabled and permissions are granted, which lets each caller
     * fall through to its own destination.
     */
    private fun handleServicesAndPermissionsNavigation(servicesAndPermissionsState: ServicesAndPermissionsState): HomeRoutingNavigator.RoutingState? {
        return when {
            // Disabled services are reported before missing permissions.
            servicesAndPermissionsState.shouldAskToEnableServices -> {
                return HomeRoutingNavigator.RoutingState.DisabledServices
            }

            !servicesAndPermissionsState.arePermissionsGranted -> {
                return HomeRoutingNavigator.RoutingState.PermissionsRequest()
            }

            else -> null
        }
    }

    /**
     * Recomputes the route whenever any of the five sources emits. If the email is unverified, the
     * terms check is skipped. A verified user who has not accepted the terms always gets
     * TermsAndConditionsRequest. Any booking state other than NoBookingForUser takes the booking
     * branch, whatever the user type.
     */
    internal fun destinationForLoggedInUser(authState: AuthUserState.LoggedIn): Flow<HomeRoutingNavigator.RoutingState?> {
        return combine(
            servicesAndPermissionsState,
            bookingState,
            journeysState,
            authState.user.reservations,
            authState.user.hasAcceptedTermsAndConditions,
        ) { servicesAndPermissionsState, bookingState, journeysState, reservations, hasAcceptedTermsConditions ->

            if (hasAcceptedTermsConditions || !userAuthService.isEmailVerified) {
                when (bookingState) {
                    BookingState.NoBookingForUser -> {
                        when (authState.type) {
                            UserType.REGULAR -> destinationForNormalUser(
                                reservations,
                                journeysState.hasJourneys,
                                journeysState.hasPendingJourneys,
                                servicesAndPermissionsState,
                            )

                            UserType.TOMP_RESERVATION -> destinationForTompUser(
                                reservations,
                                journeysState.hasActiveJourneys,
                                journeysState.hasPendingJourneys,
                                servicesAndPermissionsState,
                            )
                        }
                    }

                    else -> {
                        destinationForBookingUser(
                            bookingState,
                            journeysState.hasActiveJourneys,
                            journeysState.hasPendingJourneys,
                            servicesAndPermissionsState,
                        )
                    }
                }
            } else {
                HomeRoutingNavigator.RoutingState.TermsAndConditionsRequest
            }
        }
    }

    /**
     * A stored redirect wins first. Otherwise, with public parking spots the services and
     * permissions check runs, then Root; without public spots the route is SelectAccount.
     */
    internal fun destinationForLoggedOutUser(): Flow<HomeRoutingNavigator.RoutingState?> {
        return combine(
            servicesAndPermissionsState,
            parkingSpotsService.hasPublicParkingSpots,
        ) { servicesAndPermissionsState, hasPublicParkingSpots ->
            redirectState.value?.let {
                HomeRoutingNavigator.RoutingState.Redirect(it)
            } ?: if (hasPublicParkingSpots) {
                handleServicesAndPermissionsNavigation(servicesAndPermissionsState) ?: HomeRoutingNavigator.RoutingState.Root
            } else {
                HomeRoutingNavigator.RoutingState.SelectAccount
            }
        }
    }

    /**
     * Pending journeys give null, so the screen stays. An unverified email gives SelectAccount.
     * After that the order is: services and permissions, then journeys (hasJourneys, not only
     * active ones), then the first reservation's spot, then Root. If the first reservation has no
     * spot reference, the result is null.
     */
    private fun destinationForNormalUser(
        reservations: List<Reservation>,
        hasJourneys: Boolean,
        hasPendingJourneys: Boolean,
        servicesAndPermissionsState: ServicesAndPermissionsState,
    ): HomeRoutingNavigator.RoutingState? {
        return if (hasPendingJourneys) {
            null
        } else {
            val hasReservation = reservations.isNotEmpty()
            if (userAuthService.isEmailVerified) {
                handleServicesAndPermissionsNavigation(servicesAndPermissionsState) ?: when {
                    hasJourneys -> HomeRoutingNavigator.RoutingState.ActiveJourney
                    hasReservation -> reservations.first().parkingSpotReference?.let {
                        HomeRoutingNavigator.RoutingState.ParkingSpot(
                            parkingSpotId = it.id,
                            initialState = ParkingSpotRoutingNavigator.RoutingState.Root,
                        )
                    }
                    else -> HomeRoutingNavigator.RoutingState.Root
                }
            } else {
                HomeRoutingNavigator.RoutingState.SelectAccount
            }
        }
    }

    /**
     * Unlike the regular flow, no email check applies here.
     */
    private fun destinationForTompUser(
        reservations: List<Reservation>,
        hasActiveJourneys: Boolean,
        hasPendingJourneys: Boolean,
        servicesAndPermissionsState: ServicesAndPermissionsState,
    ): HomeRoutingNavigator.RoutingState? {
        return if (hasPendingJourneys) {
            null
        } else {
            val hasReservation = reservations.isNotEmpty()
            handleServicesAndPermissionsNavigation(servicesAndPermissionsState) ?: when {
                hasActiveJourneys -> HomeRoutingNavigator.RoutingState.ActiveJourney
                hasReservation -> {
                    // Spots are deduplicated by id. Example: reservations at [A, A] give [A] and
                    // route to ParkingSpot(A); [A, B] or all-null references give Root.
                    val parkingSpotId =
                        reservations.mapNotNull { it.parkingSpotReference?.id }.distinct()

                    if (parkingSpotId.size == 1) {
                        HomeRoutingNavigator.RoutingState.ParkingSpot(
                            parkingSpotId = parkingSpotId.first(),
                            initialState = ParkingSpotRoutingNavigator.RoutingState.Root,
                        )
                    } else {
                        HomeRoutingNavigator.RoutingState.Root
                    }
                }
                else -> {
                    // With no reservations left, Root is shown while a 1.5 s sign-out with a
                    // reservation-ended redirect is scheduled. Each emission that reaches this
                    // branch restarts the timer.
                    logoutJob?.cancel()
                    logoutJob = createLogoutJob(RedirectState.TompReservationReservationEnded)
                    HomeRoutingNavigator.RoutingState.Root
                }
            }
        }
    }

    private fun destinationForBookingUser(
        bookingState: BookingState,
        hasActiveJourneys: Boolean,
        hasPendingJourneys: Boolean,
        servicesAndPermissionsState: ServicesAndPermissionsState,
    ): HomeRoutingNavigator.RoutingState? {
        return if (hasPendingJourneys) {
            null
        } else {
            handleServicesAndPermissionsNavigation(servicesAndPermissionsState) ?: when (bookingState) {
                // Waits on the screen until the booking resolves.
                BookingState.Loading -> null
                // An invalid booking schedules a sign-out with the booking-ended redirect and
                // keeps the current screen meanwhile.
                BookingState.Invalid -> {
                    logoutJob?.cancel()
                    logoutJob = createLogoutJob(RedirectState.TompBookingEnded)
                    null
                }
                is BookingState.Valid.NotStarted,
                is BookingState.Valid.Started,
                is BookingState.Valid.Expiring,
                -> {
                    if (bookingState is BookingState.Valid.Expiring) {
                        // Passes the remaining duration so it can be formatted into the expiring
                        // message.
                        showBookingExpiringAlert(true, bookingState.booking.remainingDuration())
                    }
                    if (hasActiveJourneys) {
                        HomeRoutingNavigator.RoutingState.ActiveJourney
                    } else {
                        HomeRoutingNavigator.RoutingState.Booking
                    }
                }
                is BookingState.Valid.Expired -> {
                    if (!hasActiveJourneys) {
                        // The redirect is set at once here, and again by the logout job just
                        // before sign-out.
                        redirectState.value = RedirectState.TompBookingEnded
                        logoutJob?.cancel()
                        logoutJob = createLogoutJob(RedirectState.TompBookingEnded)
                        // Without an active journey, the Expired case yields null and does not
                        // navigate by itself.
                        null
                    } else {
                        // The journey keeps running after the booking expires. The user only gets
                        // the expired alert.
                        showBookingExpiringAlert(false)
                        HomeRoutingNavigator.RoutingState.ActiveJourney
                    }
                }
                else -> throw Exception("Invalid state")
            }
        }
    }

    /**
     * Cancellation during the delay ends the job before any effect. redirectState is set before
     * signOut, so when the auth state becomes NotLoggedIn the logged-out flow reads it and emits a
     * Redirect.
     */
    private fun createLogoutJob(redirectState: RedirectState) = coroutineScope.launch {
        delay(1500)
        ensureActive()
        this@HomeViewModel.redirectState.value = redirectState
        userAuthService.signOut()
    }

    /**
     * expiringIn is used only when expiring is true. Its empty default suits the expired message,
     * which takes no argument.
     */
    private fun showBookingExpiringAlert(expiring: Boolean, expiringIn: String = "") {
        if (!seenBookingExpirationAlert.value) {
            val action = Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.POSITIVE)
            val title = if (expiring) {
                Strings.dialogTitleBookingExpiring
            } else {
                Strings.dialogTitleBookingExpired
            }

            val message = if (expiring) {
                Strings.dialogMessageBookingExpiring.format(expiringIn)
            } else {
                Strings.dialogMessageBookingExpired
            }
            // The alert is tied to coroutineScope, so it follows the view model's lifetime.
            alertBuilder.buildAlert(coroutineScope) {
                setTitle(title)
                setMessage(message)
                addActions(action)
            }.showAsync {
                seenBookingExpirationAlert.value = true
            }
        }
    }
}
