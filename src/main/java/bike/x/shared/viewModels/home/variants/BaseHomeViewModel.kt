/*
 * Shared base for the home screen view models. It resolves services through Koin and turns login,
 * reservation, journey, permission and system-service streams into combined state flows. It also
 * maps the navigator's routing state into boolean visibility observables and per-screen state
 * holders for the UI. Property order matters, because eagerly built flows read earlier properties,
 * and the init block starts the beacon, finished-journey and lock-button coroutines only once
 * every property exists. The timer service follows the resume and pause lifecycle, and payment
 * deep-link results always end by navigating back to the root state.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.PaymentState
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.links.PaymentSetupResponse
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.LinksService
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.SystemServicesService
import bike.x.shared.service.TimerServiceManaged
import bike.x.shared.service.UserAuthService
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.service.monitoring.PermissionsService
import bike.x.shared.util.toGeoPoint

import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.logging.debug

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * Being sealed, every concrete home variant must sit in this package and module; the alert builder
 * it receives feeds both the lifecycle base and the alerts built at the end of the class.
 */
public sealed class BaseHomeViewModel(
    public val alertBuilder: BaseAlertPresenter.Builder,
) : BaseLifecycleViewModel(alertBuilder), KoinComponent {
    /**
     * The injected services are resolved lazily by Koin on first read, so a missing definition
     * only fails when that property is first used.
     */
    public val appVariant: AppVariant by inject()
    private val timerService: TimerServiceManaged by inject()
    private val permissionsService: PermissionsService by inject()
    private val systemServicesService: SystemServicesService by inject()
    internal val geoParkingSpotsService: GeoParkingSpotService by inject()
    public val navigator: HomeRoutingNavigator by inject()
    internal val journeysService: JourneysService by inject()
    protected val userAuthService: UserAuthService by inject()
    protected val parkingSpotsService: ParkingSpotsService by inject()
    protected val linksService: LinksService by inject()
    /**
     * Unlike the injected services, this repository is fetched eagerly during construction with
     * the view model's coroutine context as a parameter; it must stay declared before hasJourneys,
     * which reads it while the object is still being built.
     */
    internal val journeyChanges: ActiveJourneysStateRepo = get { parametersOf(coroutineScope.coroutineContext) }

    /**
     * transformLatest cancels an unfinished payment lookup when a newer user value arrives, so
     * only the latest user's state reaches collectors.
     */
    public val paymentState: Flow<PaymentState?> =
        userAuthService.loggedInUser.transformLatest {
            // A signed-out user or a user without a non-periodic subscription gives null, for
            // which no payment alert is shown.
            if (it == null) emit(null) else emitPaymentState(it)
        }

    /**
     * A signed-out state becomes a null list, so it and an empty list both give false; a signed-in
     * user with two reservations gives true.
     */
    private val hasReservations: Flow<Boolean> =
        userAuthService.authUserState.flatMapLatest {
            when (it) {
                is AuthUserState.LoggedIn -> it.user.reservations
                is AuthUserState.NotLoggedIn -> flowOf(null)
            }
        }.mapLatest { it.orEmpty().isNotEmpty() }

    /**
     * Inverts the services flag: all services enabled gives false, any disabled gives true.
     */
    private val shouldAskToEnableServices: Flow<Boolean> =
        systemServicesService.areAllServicesEnabled.mapLatest {
            !it
        }

    private val permissionsGranted: Flow<Boolean> = permissionsService.areAllPermissionGranted

    /**
     * combine waits until both sources have emitted once, and then recomputes on every change.
     * distinctUntilChanged drops repeated results. Note the helper takes services first and
     * permissions second, the reverse of the combine order.
     */
    protected val servicesAndPermissionsState: Flow<ServicesAndPermissionsState> =
        combine(permissionsGranted, systemServicesService.areAllServicesEnabled) { permissionsGranted, servicesEnabled ->
            servicesAndPermissionsState(servicesEnabled, permissionsGranted)
        }.distinctUntilChanged()

    /**
     * A null or empty active list both map to false, and repeats are suppressed so toggles only
     * fire on real changes.
     */
    protected val hasActiveJourneys: Flow<Boolean> =
        journeysService.activeJourneys.mapLatest {
            it.orEmpty().isNotEmpty()
        }.distinctUntilChanged()

    /**
     * JourneysPredicate decides from the full journey list; distinctUntilChanged keeps unchanged
     * outcomes from re-triggering journeysState.
     */
    private val hasJourneys: Flow<Boolean> =
        journeyChanges.journeys.mapLatest {
            JourneysPredicate()(it)
        }.distinctUntilChanged()

    private val hasPendingJourneys: Flow<Boolean> =
        journeyChanges.hasPendingJourneys

    /**
     * Emits nothing until all three sources have emitted; after that any change rebuilds the
     * triple, e.g. (true, false, true) followed by the same triple is emitted once.
     */
    protected val journeysState: Flow<JourneysState> =
        combine(
            hasJourneys,
            hasActiveJourneys,
            hasPendingJourneys,
        ) { hasJourneys, hasActiveJourneys, hasPendingJourneys ->
            JourneysState(hasJourneys, hasActiveJourneys, hasPendingJourneys)
        }.distinctUntilChanged()

    /**
     * Each routing-derived observable holds its initial value until the navigator's first routing
     * state arrives, then mirrors the mapped result.
     */
    public val isProfileVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest { ProfileVisibility()(it) }
            .toInitializedObservable(initialValue = false, coroutineScope)

    public val isSelectAccountVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest { it is HomeRoutingNavigator.RoutingState.SelectAccount }
            .toInitializedObservable(initialValue = false, coroutineScope)

    public val isRedirectViewVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest {
                RedirectViewVisibility()(it)
            }.toInitializedObservable(initialValue = false, coroutineScope)

    public val showDisabledServicesView: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest {
                showDisabledServicesView(it)
            }.toInitializedObservable(initialValue = false, coroutineScope)

    public val showPermissionsRequestView: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest {
                it is HomeRoutingNavigator.RoutingState.PermissionsRequest
            }.toInitializedObservable(initialValue = false, coroutineScope)

    public val showTermsAndConditionsRequest: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest {
                TermsAndConditionsRequestPredicate()(it)
            }.toInitializedObservable(initialValue = false, coroutineScope)

    public val showPendingPaymentView: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest { PendingPaymentPredicate()(it) }
            .toInitializedObservable(initialValue = false, coroutineScope)

    /**
     * Starts as true, unlike most of its neighbours, so the toast is shown before any routing
     * state is known.
     */
    public val isToastViewVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest {
                isToastViewVisible(it)
            }.toInitializedObservable(initialValue = true, coroutineScope)

    public val isParkingSpotVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest { it is HomeRoutingNavigator.RoutingState.ParkingSpot }
            .toInitializedObservable(initialValue = false, coroutineScope)

    public val isActiveJourneyVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest { it is HomeRoutingNavigator.RoutingState.ActiveJourney }
            .toInitializedObservable(initialValue = false, coroutineScope)

    public val isBookingOverviewVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest { BookingOverviewVisibility()(it) }
            .toInitializedObservable(initialValue = false, coroutineScope)

    /**
     * Open so variants may replace it; with no reservations but an active journey, false || true
     * shows the banner. There is no distinctUntilChanged here, so equal values can repeat.
     */
    public open val isActivityBannerVisible: FlowInitializedObservable<Boolean> =
        combine(
            hasReservations,
            hasActiveJourneys,
        ) { hasReservations, hasActiveJourneys ->
            hasReservations || hasActiveJourneys
        }.toInitializedObservable(initialValue = false, coroutineScope)

    public val isDamageReportVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest { it is HomeRoutingNavigator.RoutingState.DamageReport }
            .toInitializedObservable(initialValue = false, coroutineScope)

    public val isChargeBikeVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest { it is HomeRoutingNavigator.RoutingState.ChargeBike }
            .toInitializedObservable(initialValue = false, coroutineScope)

    /**
     * Like the toast, the toolbar starts visible until the first routing state is mapped.
     */
    public val isToolbarViewVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState
            .mapLatest {
                isToolbarViewVisible(it)
            }.toInitializedObservable(initialValue = true, coroutineScope)

    /**
     * Non-matching states are filtered out rather than turned into null, so this keeps the last
     * parking-spot state after navigating elsewhere; it is null only before the first match. The
     * three holders below behave the same way.
     */
    public val selectedParkingSpotState: FlowInitializedObservable<HomeRoutingNavigator.RoutingState.ParkingSpot?> =
        navigator.routingState
            .filterIsInstance<HomeRoutingNavigator.RoutingState.ParkingSpot>()
            .toInitializedObservable(initialValue = null, coroutineScope)

    public val reportDamageState: FlowInitializedObservable<HomeRoutingNavigator.RoutingState.DamageReport?> =
        navigator.routingState
            .filterIsInstance<HomeRoutingNavigator.RoutingState.DamageReport>()
            .toInitializedObservable(initialValue = null, coroutineScope)

    public val chargeBikeState: FlowInitializedObservable<HomeRoutingNavigator.RoutingState.ChargeBike?> =
        navigator.routingState
            .filterIsInstance<HomeRoutingNavigator.RoutingState.ChargeBike>()
            .toInitializedObservable(initialValue = null, coroutineScope)

    public val requestPermissionsState: FlowInitializedObservable<HomeRoutingNavigator.RoutingState.PermissionsRequest?> =
        navigator.routingState
            .filterIsInstance<HomeRoutingNavigator.RoutingState.PermissionsRequest>()
            .toInitializedObservable(initialValue = null, coroutineScope)

    /**
     * Read once at construction, so a later change to the strings source is not reflected here.
     */
    public val toastLabelText: String = Strings.mapSelectParkingSpotText

    /**
     * Placed after every property initializer so the launched coroutines see fully built flows.
     */
    init {
        observeBeaconsIfNecessary()
        addFinishedJourneyRemover()
        observeLockButton()
    }

    /**
     * Each concrete variant supplies this; the init block here does not call it.
     */
    protected abstract fun observeEventsForNavigation()

    /**
     * The timer runs in the scope handed to onResume and is stopped again in onPause, so it only
     * ticks while the view model is resumed.
     */
    override fun onResume(scope: CoroutineScope) {
        super.onResume(scope)
        timerService.start(scope)
    }

    override fun onPause() {
        super.onPause()
        timerService.stop()
    }

    private fun observeLockButton() {
        // Pauses an active journey when its lock button is pressed
        coroutineScope.launch {
            // collectLatest drops the old lock-status subscriptions whenever the active list
            // changes, so only current journeys can trigger a pause.
            journeysService.activeJourneys.collectLatest { journeys ->
                flow { emitLockStatuses(journeys) }.collect { statuses ->
                    pauseButtonPressedJourneys(journeyUids(journeys), statuses)
                }
            }
        }
    }

    /**
     * FinishedJourneyRemover acts as the collector for every routing state and is given this view
     * model; collection lasts as long as the view model scope.
     */
    private fun addFinishedJourneyRemover() {
        coroutineScope.launch {
            navigator.routingState.collect(FinishedJourneyRemover<Unit>(this@BaseHomeViewModel))
        }
    }

    /**
     * Runs beacons while services are enabled and a state that uses them is shown, when the app variant uses beacons
     */
    private fun observeBeaconsIfNecessary() {
        // The variant is checked once at construction, so a variant that does not use beacons
        // never launches this observer.
        if (appVariant.usesBeacons) {
            coroutineScope.launch {
                // The combine transform runs sequentially in this one coroutine, so this local
                // flag is only read and written from there.
                var isBeaconRunning = false
                combine(
                    shouldAskToEnableServices,
                    navigator.routingState,
                ) { shouldAskToEnableServices, routingState ->
                    // With services disabled, beacons are stopped as in any state that does not use
                    // them. Beacon observation is bound to this launch, so it ends when the view
                    // model scope is cancelled.
                    val state = if (shouldAskToEnableServices) HomeRoutingNavigator.RoutingState.Root else routingState
                    // applyBeaconsState receives the previous running flag before it is updated,
                    // letting it compare old and new; e.g. moving from a parking-spot state to
                    // Root passes true with Root.
                    applyBeaconsState(isBeaconRunning, state, this@launch)
                    // Records whether the state just applied uses beacons, for the next
                    // comparison; with services disabled the state is Root, so the flag ends
                    // false.
                    isBeaconRunning = ActiveJourneyVisibility()(state) || DamageReportVisibility()(state) || ParkingSpotVisibility()(state)
                }.collect()
            }
        }
    }

    /**
     * LocationService is resolved at call time, and only the first known location is taken. When
     * none is known, the journey is not paused and nothing is reported to the caller.
     */
    internal suspend fun sendPauseEvent(journey: Journey) {
        val locationService: LocationService = get()
        val location = locationService.getKnownLocationOrNull().first()

        if (location != null) {
            val geoPoint = location.toGeoPoint()

            journey.pauseWithButton(geoPoint)
        }
    }

    /**
     * Parsing runs on the view model scope; a null parse result fails the == true check and takes
     * the else branch, so it only navigates to root.
     */
    public fun handlePaymentLinksResponse(url: String) {
        coroutineScope.launch {
            linksService.handleDeepLinkResult(url, PaymentSetupResponse.serializer()).run {
                when {
                    this?.paymentInfoSuccess == true -> {
                        debug { "Payment account linking success: $this" }
                        // The current payment state is taken once; a null state shows no dialog.
                        val state = paymentState.first()
                        if (state != null) {
                            // showPaymentErrorDialog does not suspend, so navigation to root on
                            // the next line happens while the dialog is still open.
                            showPaymentErrorDialog(paymentAlertTitle(state), paymentAlertMessage(state))
                        }
                        navigator.navigate(HomeRoutingNavigator.RoutingState.Root)
                    }
                    else -> {
                        navigator.navigate(HomeRoutingNavigator.RoutingState.Root)
                    }
                }
            }
        }
    }

    /**
     * Suspends until the alert is dismissed; the chosen action is only logged and triggers nothing
     * else.
     */
    protected suspend fun showGenericLinkErrorAlert(title: String, message: String) {
        val action = Alert.Action(Strings.dialogButtonOk)
        val result = alertBuilder.buildAlert(coroutineScope) {
            setTitle(title)
            setMessage(message)
            addActions(action)
        }.show()
        if (result == action) {
            debug { "showGenericLinkErrorAlert handle result positive action" }
        }
    }
    /**
     * Not a suspend function: showAsync with an empty callback returns at once and ignores which
     * action was picked.
     */
    private fun showPaymentErrorDialog(title: String, message: String) {
        val action = Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.POSITIVE)
        alertBuilder.buildAlert(coroutineScope) {
            setTitle(title)
            setMessage(message)
            addActions(action)
        }.showAsync { }
    }
}
