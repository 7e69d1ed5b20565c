/*
 * Drives a multi-step damage-report flow for a journey and ends that journey once the report is
 * done. Visibility and per-screen state observables come from the navigator's routing-state flow.
 * finishJourney checks the network, sends the finish request with the current location, and starts
 * watching the journey's status. Status changes then move the user to the home screen, to the
 * locking instructions, or back out of them.
 */
package bike.x.shared.viewModels.damageReport

import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.DamageReportRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.JourneysService
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.service.monitoring.NetworkMonitoring
import bike.x.shared.util.toGeoPoint

import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReportDamageViewModel(
    override val journeyInfo: JourneyInfo,
    override val parkingSpotId: String,
    override val defect: String?,
    override val navigator: DamageReportRoutingNavigator,
    private val alertBuilder: BaseAlertPresenter.Builder,
) :BaseDamageReportViewModel(journeyInfo,parkingSpotId,defect,navigator), KoinComponent {
    /**
     * Set only when a Locking status opens the instructions and cleared when Riding leaves them,
     * so a Riding status seen before any Locking does not trigger onBackPressed.
     */
    private var displayingInstructions = false

    private val journeysService: JourneysService by inject()
    private val locationService: LocationService by inject()
    private val networkMonitoring: NetworkMonitoring by inject()

    /**
     * Each visibility flag is false until routingState first emits, then true only while the
     * current state is of the matching type.
     */
    val isRootVisible: FlowInitializedObservable<Boolean> = navigator.routingState.mapLatest {
        it is DamageReportRoutingNavigator.RoutingState.Root
    }.toInitializedObservable(false, coroutineScope)

    val isAddDefectVisible: FlowInitializedObservable<Boolean> = navigator.routingState.mapLatest {
        it is DamageReportRoutingNavigator.RoutingState.AddDefect
    }.toInitializedObservable(false, coroutineScope)

    val isFinishReportVisible: FlowInitializedObservable<Boolean> = navigator.routingState.mapLatest {
        it is DamageReportRoutingNavigator.RoutingState.FinishReport
    }.toInitializedObservable(false, coroutineScope)

    val areLockingInstructionsVisible: FlowInitializedObservable<Boolean> = navigator.routingState.mapLatest {
        it is DamageReportRoutingNavigator.RoutingState.Instructions
    }.toInitializedObservable(false, coroutineScope)

    /**
     * Keeps the most recent AddDefect state even after navigation moves elsewhere, and starts from
     * a freshly built one before any is emitted. The next two states work the same way.
     */
    val addDefectState: FlowInitializedObservable<DamageReportRoutingNavigator.RoutingState.AddDefect> =
        navigator.routingState.filterIsInstance<DamageReportRoutingNavigator.RoutingState.AddDefect>()
            .toInitializedObservable(DamageReportRoutingNavigator.RoutingState.AddDefect(journeyInfo, parkingSpotId), coroutineScope)

    val finishReportState = navigator.routingState.filterIsInstance<DamageReportRoutingNavigator.RoutingState.FinishReport>()
        .toInitializedObservable(DamageReportRoutingNavigator.RoutingState.FinishReport(journeyInfo, parkingSpotId), coroutineScope)


    val lockInstructionsState = navigator.routingState.filterIsInstance<DamageReportRoutingNavigator.RoutingState.Instructions>()
        .toInitializedObservable(DamageReportRoutingNavigator.RoutingState.Instructions(journeyInfo), coroutineScope)

    val title = Strings.reportDamageStepOneTitle
    val description = Strings.reportDamageStepOneDescription
    val positiveButton = Strings.reportDamageStepOnePositiveButton
    val negativeButton = Strings.reportDamageStepOneNegativeButton

    override fun onNextPressed() {
        navigator.navigate(
            DamageReportRoutingNavigator.RoutingState.AddDefect(journeyInfo, parkingSpotId),
        )
    }

    /**
     * When offline, only the alert is shown and no status observation starts. When online, the
     * finish request and the status observer run as separate coroutines, so the observer is
     * running even if the request returns early.
     */
    fun finishJourney(isBikeDamaged: Boolean) {
        if (!networkMonitoring.isConnected()) {
            showOfflineError()
        } else {
            coroutineScope.launch {
                // If no known location is available, point is null and the launch ends without
                // calling finishAt. No error is shown, and the status observer started below keeps
                // waiting.
                val location = locationService.getKnownLocationOrNull().firstOrNull()
                val point = location?.toGeoPoint() ?: return@launch
                // Suspends until the service yields a non-null journey, then finishes it using
                // only that first value.
                journeysService.journeyById(journeyInfo.journeyId).filterNotNull().first().finishAt(parkingSpotId, point, isBikeDamaged, defect)
            }
            // Cancelling the previous observer before starting a new one keeps repeated calls from
            // stacking collectors that would each navigate.
            observeJourneyJob?.cancel()
            observeJourneyJob = coroutineScope.launch {
                observeJourneyStatus(journeyInfo)
            }
        }
    }

    private var observeJourneyJob: Job? = null

    /**
     * Runs until its job is cancelled, reacting only to Finished, Locking and Riding statuses.
     * distinctUntilChanged keeps a repeated identical status from navigating twice.
     */
    private suspend fun observeJourneyStatus(journeyInfo: JourneyInfo) {
        // flatMapLatest drops the old status flow whenever the service emits a new journey object.
        journeysService.journeyById(journeyInfo.journeyId).filterNotNull()
            .flatMapLatest { it.status }
            .filter { it is Journey.JourneyStatus.Finished || it is Journey.JourneyStatus.Pending.Locking || it is Journey.JourneyStatus.Riding }
            .distinctUntilChanged()
            .collectLatest { journeyStatus ->
                when {
                    journeyStatus is Journey.JourneyStatus.Finished -> {
                        // The safe call makes this a no-op when the navigator has no parent.
                        navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.ActiveJourney)
                    }

                    journeyStatus is Journey.JourneyStatus.Pending.Locking -> {
                        displayingInstructions = true
                        navigator.navigate(
                            DamageReportRoutingNavigator.RoutingState.Instructions(this.journeyInfo),
                        )
                    }
                    // Riding again after locking failed: leave the locking instructions
                    journeyStatus is Journey.JourneyStatus.Riding && displayingInstructions -> {
                        displayingInstructions = false
                        onBackPressed()
                    }
                }
            }
    }


    /**
     * The alert's only action is OK, and the empty showAsync callback ignores how it was
     * dismissed.
     */
    private fun showOfflineError() {
        alertBuilder.buildAlert(coroutineScope) {
            setTitle(Strings.dialogTitleOffline)
            setMessage(Strings.dialogMessageOfflineEndJourneyError)
            addActions(Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.DEFAULT))
        }.showAsync {}
    }
}
