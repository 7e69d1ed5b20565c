/*
 * A bike-selection screen model for one parking spot: the user types a bike number, it is cut down
 * to four digits and looked up, and the bike is checked against the spot's pool, its available
 * bike types and its listed bikes before a journey can start. The parking spot is loaded once and
 * shared, and it feeds both the bike list and the type list, which combine with the looked-up bike
 * into `bike`. Subclasses supply `bikeSelectionState`, from which the flags and texts are built,
 * and the billing items. Unlocking checks the network, starts a journey from `bike`, waits for the
 * first value of `isNewAddition`, then routes the parent navigator to the active journey.
 */
package bike.x.shared.viewModels.selectBike

import bike.x.shared.models.AppVariant
import bike.x.shared.models.BikeType
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.BikeStatus
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.view.InfoItem
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.service.BikesService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.service.UserAuthService
import bike.x.shared.service.monitoring.NetworkMonitoring
import bike.x.shared.util.simpleDialog

import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.lifecycle.LifecycleSubscribable
import com.splendo.kaluga.architecture.observable.BaseInitializedObservable
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.StateFlowInitializedSubject
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedSubject
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler
import com.splendo.kaluga.logging.debug
import com.splendo.kaluga.resources.KalugaImage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Both builders are cast to LifecycleSubscribable and handed to the base view model so it can bind
 * them to the view lifecycle; if a builder does not implement it, the cast throws when the view
 * model is built.
 */
abstract class BaseSelectBikeViewModel<FocusHandlerType : FocusHandler>(
    val parkingSpotId: String,
    val editTextFocusHandler: FocusHandlerType? = null,
    private val navigator: ParkingSpotRoutingNavigator,
    val keyboardManagerBuilder: BaseKeyboardManager.Builder<FocusHandlerType>,
    val alertBuilder: BaseAlertPresenter.Builder
) : BaseLifecycleViewModel(
    alertBuilder as LifecycleSubscribable,
    keyboardManagerBuilder as LifecycleSubscribable
), KoinComponent {

    /**
     * Koin `inject()` resolves each dependency lazily, on first access, not at construction.
     */
    protected val appVariant: AppVariant by inject()
    protected val authService: UserAuthService by inject()
    protected val subscriptionsService: SubscriptionsService by inject()
    protected val journeysService: JourneysService by inject()

    private val keyboardManager = keyboardManagerBuilder.create(coroutineScope)

    private val networkMonitoring: NetworkMonitoring by inject()
    private val journeyChanges: ActiveJourneysStateRepo by inject()

    private val parkingSpotService: ParkingSpotsService by inject()
    private val bikeService: BikesService by inject()

    /**
     * Sets both the input length limit in formatInput and the exact length that triggers a bike
     * lookup, so changing it changes both.
     */
    val bikeIdDigitCount = 4
    val buttonIcon: KalugaImage = Images.unlocked
    val titleText = Strings.selectBikeConnectTitle
    val notAvailableText = Strings.selectBikeNotAvailableTitle

    abstract val billingInfoItems: BaseInitializedObservable<List<InfoItem>>

    /**
     * Subclasses map to these states; every UI text and flag below is derived only from which
     * state is current.
     */
    protected sealed class BikeSelectionState {
        object Empty : BikeSelectionState()
        object NotAvailable : BikeSelectionState()
        data class Available(val bike: Bike) : BikeSelectionState()
        data class MaxBookingsForTypeReached(val bikeType: BikeType) : BikeSelectionState()
        data class NoBookingForType(val bikeType: BikeType) : BikeSelectionState()
    }

    protected abstract val bikeSelectionState: Flow<BikeSelectionState>

    /**
     * Each getter access builds a new observable that collects bikeSelectionState again, so a view
     * should read it once and keep the result.
     */
    val isSelectionUnavailable: FlowInitializedObservable<Boolean>
        get() = bikeSelectionState.mapLatest { it is BikeSelectionState.NotAvailable }.toInitializedObservable(false, coroutineScope)
    val isSelectionAvailable: FlowInitializedObservable<Boolean>
        get() = bikeSelectionState.mapLatest { it is BikeSelectionState.Available }.toInitializedObservable(false, coroutineScope)
    /**
     * Non-Available states are filtered out, so the text keeps the last available bike's type
     * rather than clearing.
     */
    val bikeTypeText: FlowInitializedObservable<String>
        get() = bikeSelectionState.filterIsInstance<BikeSelectionState.Available>().mapLatest { it.bike.type.localizedValue() }.toInitializedObservable("", coroutineScope)

    val notesText: FlowInitializedObservable<String>
        get() = bikeSelectionState.mapLatest { state ->
            when (state) {
                is BikeSelectionState.NotAvailable -> Strings.selectBikeNotAvailableText
                is BikeSelectionState.MaxBookingsForTypeReached -> Strings.selectBikeMaxBookingForTypeReached
                is BikeSelectionState.NoBookingForType -> Strings.selectBikeNoBookingForType
                else -> ""
            }
        }.toInitializedObservable("", coroutineScope)

    /**
     * This `when` lists every state with no `else`, so adding a state to BikeSelectionState forces
     * a change here, unlike notesText.
     */
    val bottomText: FlowInitializedObservable<String>
        get() = bikeSelectionState.mapLatest { state ->
            when (state) {
                is BikeSelectionState.Empty -> Strings.selectBikeBottomText
                is BikeSelectionState.NotAvailable -> Strings.selectBikeNotAvailableBottomText
                is BikeSelectionState.Available,
                is BikeSelectionState.NoBookingForType,
                is BikeSelectionState.MaxBookingsForTypeReached -> ""
            }
        }.toInitializedObservable("", coroutineScope)

    /**
     * Null spots are dropped, and sharing starts eagerly with a replay of one, so
     * `parkingSpot.first()` returns the latest loaded spot or suspends until one arrives.
     */
    protected val parkingSpot: SharedFlow<ParkingSpot> = parkingSpotService.parkingSpot(parkingSpotId).filterNotNull()
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * transformLatest cancels the previous spot's bike stream whenever a new spot value arrives.
     */
    private val availableBikes = parkingSpot.transformLatest { parkingSpot ->
        emitAll(parkingSpot.bikesFlow)
    }

    private val availableBikeTypes = parkingSpot.transformLatest { parkingSpot ->
        emitAll(subscriptionsService.availableBikeTypesAtParkingSpot(parkingSpot.uid))
    }

    protected val bikeNumberStateFlow = MutableStateFlow("")
    val bikeNumber: StateFlowInitializedSubject<String> = bikeNumberStateFlow.toInitializedSubject(coroutineScope)

    /**
     * Only a full-length number is looked up: "123" emits null, "1234" queries bikeById("1234"),
     * and further typing cancels a lookup still running.
     */
    private val selectedBike = bikeNumberStateFlow
        .transformLatest { number ->
            emitAll(
                if (number.length == bikeIdDigitCount) {
                    bikeService.bikeById(number)
                } else flowOf(null)
            )
        }

    /**
     * combine emits only after all three sources have emitted once, then again on any change; null
     * means no number yet or a bike that fails a check.
     */
    protected val bike = combine(selectedBike, availableBikeTypes, availableBikes) { selectedBike, availableBikeTypes, availableBikes ->
        selectedBike ?: return@combine null
        // True when some bike listed at this spot has the same parkingSpotId as the selected bike.
        val isInSameParkingSpot = availableBikes.any { it.parkingSpotId == selectedBike.parkingSpotId }
        // connecting bikes outside of the geofence is only possible in specific cases (eg. if there is another one at the current location) or for some app variants
        val connectingOutsideGeofenceIsAcceptable = isInSameParkingSpot || appVariant.allowStartRideIfBikeInRange
        // A bike is rejected if its type is not offered here, its status is not AVAILABLE, its
        // pool differs from this spot's pool, or it is elsewhere and the variant disallows that.
        if (selectedBike.type !in availableBikeTypes || selectedBike.status != BikeStatus.AVAILABLE ||
            selectedBike.poolId != parkingSpot.first().poolId || !connectingOutsideGeofenceIsAcceptable
        ) {
            null
        } else {
            selectedBike
        }
    }

    /**
     * Drives both isSelectionPending and the button title, so the button reads "starting ride"
     * while a start is in flight.
     */
    private val _isSelectionPending = MutableStateFlow(false)
    val isSelectionPending = _isSelectionPending.toInitializedObservable(false, coroutineScope)

    val buttonTitle = _isSelectionPending.mapLatest { isSelectionPending ->
        if (isSelectionPending) Strings.buttonStartingRide else Strings.selectBikeConnectButton
    }.toInitializedObservable(Strings.selectBikeConnectButton, coroutineScope)

    init {
        coroutineScope.launch {
            // Writing the cleaned value back re-emits it; on that pass it is unchanged, so the
            // loop ends. For example "12a345" becomes "1234".
            bikeNumberStateFlow.collect { input ->
                val formattedInput = formatInput(input)
                if (formattedInput != input) {
                    bikeNumberStateFlow.value = formattedInput
                }
            }
        }
    }

    fun onSelectAndUnlockPressed() {
        // Offline, only the dialog is shown and the pending flag is never set.
        if (!networkMonitoring.isConnected()) {
            startJourneyOfflineErrorDialog(alertBuilder)
        } else {
            _isSelectionPending.value = true
            coroutineScope.launch {
                hideKeyboard()
                // Any failure, including NoBikeException, clears the pending flag and skips
                // navigation; on success the flag stays true.
                try {
                    unlockBikeAndStartJourney()
                } catch (e: Exception) {
                    debug("Starting journey failed: ${e.message}")
                    _isSelectionPending.value = false
                    return@launch
                }
                // Suspends until the journey repo emits its first isNewAddition value, so
                // navigation does not run before the journey is registered.
                journeyChanges.isNewAddition.first()
                // If there is no parent navigator, nothing navigates.
                navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.ActiveJourney)
            }
        }
    }

    fun onClosePressed() {
        // Goes back to the active journey if the parent came from there; otherwise it steps back
        // in this navigator, or goes to Root when there is no previous state.
        val routingState = navigator.parent?.previousRoutingState?.value
        if (routingState is HomeRoutingNavigator.RoutingState.ActiveJourney) {
            navigator.parent?.navigate(routingState)
        } else {
            navigator.navigate(navigator.previousRoutingState.value ?: ParkingSpotRoutingNavigator.RoutingState.Root)
        }
    }

    fun showKeyboard() {
        coroutineScope.launch {
            // Does nothing when no focus handler was supplied.
            editTextFocusHandler?.also { keyboardManager.show(it) }
        }
    }

    fun hideKeyboard() {
        if (editTextFocusHandler != null) {
            keyboardManager.hide()
        }
    }

    private suspend fun unlockBikeAndStartJourney() {
        // Takes the current combined value; an incomplete number or a failed check yields null,
        // which becomes NoBikeException.
        val bikeToStart = bike.firstOrNull() ?: throw Journey.JourneyException.NoBikeException()
        val location = parkingSpot.first().location.geopoint
        // Passed only when the bike is registered at another spot: a bike at spot "B" started from
        // spot "A" sends "B", otherwise null.
        val newParkingSpotId = if (bikeToStart.parkingSpotId != parkingSpotId) bikeToStart.parkingSpotId else null
        // The bike is marked pending before the journey starts.
        journeyChanges.addPending(bikeToStart.uid)
        journeysService.start(bikeToStart, parkingSpotId, location, newParkingSpotId)
    }

    /**
     * Drops non-digits, then truncates: "12-3456" becomes "1234".
     */
    private fun formatInput(input: String) = input.filter { it.isDigit() }.take(bikeIdDigitCount)

    /**
     * Shown with the view model's scope; dismissal only logs.
     */
    private fun startJourneyOfflineErrorDialog(alertBuilder: BaseAlertPresenter.Builder) {
        val dialogActions =
            alertBuilder.simpleDialog(Strings.dialogTitleOffline, Strings.dialogMessageOfflineStartJourneyError, coroutineScope)
        dialogActions.showAsync { debug("Dismissed startJourneyOfflineErrorDialog") }
    }
}
