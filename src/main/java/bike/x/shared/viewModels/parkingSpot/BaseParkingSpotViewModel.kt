/*
 * Backs a parking-spot detail screen. It loads one spot by id and turns it into observable labels
 * for the name, the address, the description and the distance from the current location. Back
 * presses and button taps are routed through the navigator and its parent. Subclasses supply the
 * action button, the bottom label and what happens once a bike may be chosen. The payment and
 * reservation observables default to false or empty values until a subclass overrides them.
 * Selecting a bike checks permissions, then network, and only then delegates to handleBikeAction.
 */
package bike.x.shared.viewModels.parkingSpot

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.view.ParkingSpotButton
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.UserAuthService
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.service.monitoring.NetworkMonitoring
import bike.x.shared.service.monitoring.PermissionsService
import bike.x.shared.util.asDistance
import bike.x.shared.util.distanceTo
import bike.x.shared.util.simpleDialog

import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.FlowObservable
import com.splendo.kaluga.architecture.observable.InitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.observable.toUninitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.location.Location
import com.splendo.kaluga.logging.debug
import com.splendo.kaluga.resources.KalugaImage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import kotlin.math.roundToInt

/**
 * The class is sealed, so every concrete screen model lives in this package and module. Property
 * initializers below read injected services, so those services are resolved while the object is
 * being constructed.
 */
sealed class BaseParkingSpotViewModel(
    val parkingSpotId: String,
    val navigator: ParkingSpotRoutingNavigator = ParkingSpotRoutingNavigator(),
    val alertBuilder: BaseAlertPresenter.Builder,
    val hudBuilder: BaseHUD.Builder
) : BaseLifecycleViewModel(
    alertBuilder, hudBuilder
), KoinComponent {

    var thumbnail: KalugaImage? = null
        private set

    val appVariant: AppVariant by inject()

    private val networkMonitoring: NetworkMonitoring by inject()
    private val permissionsService: PermissionsService by inject()
    private val geoParkingSpotService: GeoParkingSpotService by inject()
    private val locationService: LocationService by inject()

    protected val colors: Colors by inject()
    protected val externalAppService: ExternalAppHandler by inject()
    protected val authService: UserAuthService by inject()
    protected val parkingSpotsService: ParkingSpotsService by inject()
    protected val journeysService: JourneysService by inject()

    /**
     * filterNotNull drops missing spot values, so the labels never see null. Eager sharing with a
     * replay of one lets first() return the last spot already loaded instead of waiting for a new
     * emission; until some spot arrives, first() suspends.
     */
    protected val parkingSpot: SharedFlow<ParkingSpot> =
        parkingSpotsService.parkingSpot(parkingSpotId)
            .filterNotNull().shareIn(coroutineScope, SharingStarted.Eagerly, 1)
    /**
     * This is shared the same way as the spot, so subclasses can read the latest inside/outside
     * flag at any time.
     */
    protected val isInsideParkingSpot: SharedFlow<Boolean> =
        geoParkingSpotService.isInside(parkingSpotId)
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * This flow is not shared, so each collector subscribes to the journeys service separately.
     */
    protected val activeJourneysFlow: Flow<List<Journey>> = journeysService.activeJourneys

    // Payment and Reservations
    open val isSetupPaymentVisible: FlowInitializedObservable<Boolean> =
        flowOf(false).toInitializedObservable(false, coroutineScope)

    /**
     * This is a constant false by default, so the view stays hidden unless a subclass overrides
     * it.
     */
    open val isCreateReservationsViewVisible: FlowInitializedObservable<Boolean> =
        flowOf(false).toInitializedObservable(false, coroutineScope)

    open val reservations: FlowInitializedObservable<List<Reservation>> =
        flowOf(emptyList<Reservation>()).toInitializedObservable(
            listOf(),
            coroutineScope
        )

    open val reservationsTitle: FlowInitializedObservable<String> = flowOf("").toInitializedObservable(
        "",
        coroutineScope
    )

    /**
     * Unlike the initialized observables, this one has no value until its flow emits.
     */
    open val setupPaymentPlanId: FlowObservable<String> =
        flowOf("").toUninitializedObservable(coroutineScope)

    /**
     * This is true only while the navigator is on SelectBike, and it starts as false before any
     * routing state is seen.
     */
    val isSelectBikeViewVisible = navigator.routingState
        .mapLatest {
            it is ParkingSpotRoutingNavigator.RoutingState.SelectBike
        }
        .toInitializedObservable(
            false,
            coroutineScope
        )

    abstract val actionButton: InitializedObservable<ParkingSpotButton?>

    abstract val bottomLabelText: FlowInitializedObservable<String>

    /**
     * Each label shows an empty string until the first spot is emitted.
     */
    val nameLabel = parkingSpot.filterNotNull()
        .mapLatest { it.name }.toInitializedObservable("", coroutineScope)

    val addressLabel = parkingSpot.filterNotNull()
        .mapLatest { it.address }.toInitializedObservable("", coroutineScope)

    val descriptionLabel = parkingSpot.filterNotNull()
        .mapLatest { it.description }.toInitializedObservable("", coroutineScope)

    /**
     * combine waits until both the location and the spot have emitted. After that, an unknown
     * location yields null rather than a stale distance.
     */
    val distanceLabel = combine(locationService.currentLocation, parkingSpot.filterNotNull()) { location, spot ->
        if (location is Location.KnownLocation) spot.distanceTo(location) else null
    }.toInitializedObservable(null, coroutineScope)

    /**
     * The states are read before any navigation, so each branch decides from the state that was
     * current when the press happened.
     */
    fun onBackPressed() {
        val currentRoutingState = navigator.routingState.value
        val previousRoutingState = navigator.previousRoutingState.value
        val parentPreviousRoutingState =
            navigator.parent?.previousRoutingState?.value

        when (currentRoutingState) {
            ParkingSpotRoutingNavigator.RoutingState.Reservations -> {
                navigator.navigate(ParkingSpotRoutingNavigator.RoutingState.Root)
            }
            ParkingSpotRoutingNavigator.RoutingState.Root -> {
                // From Root, the press leaves the spot screen by moving the parent to the home
                // root. Without a parent, nothing happens.
                navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.Root)
            }
            ParkingSpotRoutingNavigator.RoutingState.SelectBike -> {
                // If the parent had just come from an active journey, back returns there instead
                // of to this spot's root.
                if (parentPreviousRoutingState is HomeRoutingNavigator.RoutingState.ActiveJourney) {
                    navigator.parent?.navigate(parentPreviousRoutingState)
                } else {
                    navigator.navigate(ParkingSpotRoutingNavigator.RoutingState.Root)
                }
            }
            is ParkingSpotRoutingNavigator.RoutingState.SetupPayment -> {
                // This returns to Reservations when payment setup was opened from there. For
                // example, Reservations → SetupPayment → back lands on Reservations, while Root →
                // SetupPayment → back lands on Root.
                navigator.navigate(
                    if (previousRoutingState == ParkingSpotRoutingNavigator.RoutingState.Reservations)
                        previousRoutingState
                    else
                        ParkingSpotRoutingNavigator.RoutingState.Root
                )
            }
        }
    }

    fun onShowDirectionsPressed() {
        // A coroutine is used because first() suspends until the shared spot has a value.
        coroutineScope.launch {
            parkingSpot.first().apply {
                externalAppService.openMaps(location.geopoint, name)
            }
        }
    }

    fun onSelectBikePressed() {
        coroutineScope.launch {
            // Permissions are checked before connectivity. Without them the user is sent to the
            // permissions request, whether or not the device is online.
            if (permissionsService.areAllPermissionGranted.first()) {
                if (networkMonitoring.isConnected()) {
                    handleBikeAction(ParkingSpotRoutingNavigator.RoutingState.SelectBike)
                } else {
                    // When offline, handleBikeAction is not called at all; only the dialog is
                    // shown.
                    startJourneyOfflineErrorDialog(alertBuilder)
                }
            } else {
                navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.PermissionsRequest())
            }
        }
    }

    protected abstract fun handleBikeAction(nextDestination: ParkingSpotRoutingNavigator.RoutingState)

    /**
     * The click handler is always attached, and clickable decides whether it can fire. A disabled
     * button shows the no-bikes text and no icon, but it keeps the same colors.
     */
    protected fun createSelectBikeButton(isEnabled: Boolean) =
        ParkingSpotButton.SelectBikeButton(
            clickable = isEnabled,
            titleText = if (isEnabled) Strings.parkingSpotButtonSelect else Strings.parkingSpotButtonNoBikes,
            onClick = ::onSelectBikePressed,
            icon = if (isEnabled) Images.select else null,
            titleColor = colors.onUnlock,
            backgroundColor = colors.unlock
        )

    /**
     * The dialog is shown asynchronously in the view model's scope, and its dismissal is only
     * logged.
     */
    private fun startJourneyOfflineErrorDialog(builder: BaseAlertPresenter.Builder) {
        builder.simpleDialog(
            title = Strings.dialogTitleOffline,
            msg = Strings.dialogMessageOfflineStartJourneyError,
            coroutineScope = coroutineScope
        ).showAsync {
            debug("Dismissed startJourneyOfflineErrorDialog")
        }
    }

    /**
     * The raw distance is rounded to a whole number before formatting, so 123.6 becomes 124 and
     * 123.4 becomes 123.
     */
    private fun ParkingSpot.distanceTo(location: Location.KnownLocation) = location.distanceTo(this.location.geopoint).roundToInt().asDistance()
}
