/*
 * Drives a screen shown while a journey's bike should be put on charge at a parking spot. On
 * resume it watches the bike's charging status. Once the bike reports CHARGING, it either routes
 * to a damage report or, when that feature is off, ends the journey at the device's location and
 * then watches the journey's status. A Locking status shows lock instructions, a later Riding
 * status hides them and goes back, and Finished routes to the active journey screen.
 */
package bike.x.shared.viewModels.chargeBike

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.data.BikeChargingStatus
import bike.x.shared.models.data.Journey.JourneyStatus
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState
import bike.x.shared.resources.Images
import bike.x.shared.service.BikesService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.service.monitoring.NetworkMonitoring
import bike.x.shared.util.toGeoPoint
import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.resources.KalugaImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ChargeBikeViewModel(
    val journeyInfo: JourneyInfo,
    private val parkingSpotId: String,
    private val alertBuilder: BaseAlertPresenter.Builder,
) :
    BaseLifecycleViewModel(), KoinComponent {

    /**
     * Set once a Locking status has been seen; it gates the Riding branch, so a Riding status
     * before any locking does not close the screen.
     */
    private var displayingInstructions = false
    private var observeBikeChargingStatusJob: Job? = null

    private var observeJourneyJob: Job? = null

    val navigator: HomeRoutingNavigator by inject()
    private val appVariant: AppVariant by inject()
    private val bikesService: BikesService by inject()
    private val networkMonitoring: NetworkMonitoring by inject()
    private val journeysService: JourneysService by inject()
    private val locationService: LocationService by inject()

    private val _areLockInstructionsVisible = MutableStateFlow(false)
    val areLockInstructionsVisible: FlowInitializedObservable<Boolean> =
        _areLockInstructionsVisible.toInitializedObservable(false, coroutineScope)
    /**
     * Read once at construction, so a later change in the app variant is not reflected.
     */
    val isChatButtonVisible: Boolean = appVariant.isChatEnabled

    val title = Strings.lockBikeWithIdFormat.format(journeyInfo.bikeId)
    val labelOne = Strings.stepNumber.format(1)
    val labelTwo = Strings.tilerChargingInstructions
    val image: KalugaImage = Images.tilerCharging

    override fun onResume(scope: CoroutineScope) {
        super.onResume(scope)
        // Cancelling first keeps repeated resumes from stacking several collectors on the same
        // bike flow.
        observeBikeChargingStatusJob?.cancel()
        observeBikeChargingStatusJob = coroutineScope.launch {
            observeBikeChargingStatus()
        }
    }

    private suspend fun observeBikeChargingStatus() {
        // A null bike maps to a null status and is ignored. distinctUntilChanged means each switch
        // into CHARGING acts once, rather than on every bike update that keeps CHARGING.
        bikesService.bikeById(journeyInfo.bikeId)
            .map { bike -> bike?.chargingStatus }
            .distinctUntilChanged()
            .collect { status ->
                if (status == BikeChargingStatus.CHARGING) {
                    if (appVariant.isReportBrokenBikeEnabled) {
                        navigator.navigate(RoutingState.DamageReport(journeyInfo, parkingSpotId))
                    } else {
                        finishJourney()
                    }
                }
            }
    }

    private fun finishJourney() {
        // When offline, only the alert is shown: no finish request is sent and the journey
        // observer is not started.
        if (!networkMonitoring.isConnected()) {
            showOfflineError()
            return
        }
        coroutineScope.launch {
            // With no known location, or one that cannot become a geo point, the finish request is
            // skipped silently, yet the status observer below still starts.
            val currentLocation = locationService.getKnownLocationOrNull().firstOrNull() ?: return@launch
            val end = currentLocation.toGeoPoint() ?: return@launch
            val journey =
                journeysService.journeyById(journeyInfo.journeyId).filterNotNull().first()
            journey.finishAt(parkingSpotId, end)
        }
        // This runs right after the finish coroutine is launched, not after it completes, so both
        // run at the same time.
        observeJourneyJob?.cancel()
        observeJourneyJob = coroutineScope.launch {
            observeJourneyStatus(journeyInfo)
        }
    }

    private suspend fun observeJourneyStatus(journeyInfo: JourneyInfo) {
        journeysService.journeyById(journeyInfo.journeyId)
            .filterNotNull()
            .flatMapLatest { it.status }
            .filter {
                // Other statuses are dropped before distinctUntilChanged, so only changes among
                // these three reach the collector.
                it is JourneyStatus.Finished ||
                        it is JourneyStatus.Pending.Locking ||
                        it is JourneyStatus.Riding
            }
            .distinctUntilChanged()
            .collectLatest { state ->
                if (state is JourneyStatus.Finished) {
                    navigator.navigate(RoutingState.ActiveJourney)
                } else if (state is JourneyStatus.Pending.Locking) {
                    _areLockInstructionsVisible.value = true
                    displayingInstructions = true
                } else if (state is JourneyStatus.Riding && displayingInstructions) {
                    _areLockInstructionsVisible.value = false
                    // Also cancels the charging observer, so a later CHARGING value cannot trigger
                    // navigation again.
                    onBackPressed()
                }
            }
    }

    private fun showOfflineError() {
        alertBuilder.buildAlert(coroutineScope) {
            setTitle(Strings.dialogTitleOffline)
            setMessage(Strings.dialogMessageOfflineEndJourneyError)
            addActions(Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.DEFAULT))
        }.showAsync {}
    }

    /**
     * Stops charging observation and returns to the previous routing state. The journey observer
     * is not cancelled here.
     */
    fun onBackPressed() {
        observeBikeChargingStatusJob?.cancel()
        observeBikeChargingStatusJob = null
        // Falls back to the default routing state when there is no previous state.
        navigator.previousRoutingState.value?.let {
            navigator.navigate(it)
        } ?: navigator.navigate(RoutingState.default)
    }

    fun onChatPressed() {
        navigator.showChat()
    }
}
