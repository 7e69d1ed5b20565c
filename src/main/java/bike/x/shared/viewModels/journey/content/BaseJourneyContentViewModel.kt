package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.AppVariant
import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.app.LockOperationLayoutConfig
import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.UserType
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.models.view.ButtonView
import bike.x.shared.models.view.InfoItem
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.LocksService
import bike.x.shared.service.ParkingSpotState
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.UserAuthService
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.service.monitoring.NetworkMonitoring
import bike.x.shared.util.TargetStrings
import bike.x.shared.util.simpleDialog

import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.BaseInitializedObservable
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.FlowObservable
import com.splendo.kaluga.architecture.observable.toUninitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Base view model for Journey details based on The Bike ID
 *
 * @param journeyInfo Information about the journey to show
 * @param roundedCorners `List` of `RectCorner` that should be rounded
 */
abstract class BaseJourneyContentViewModel(
    val journeyInfo: JourneyInfo,
    val roundedCorners: List<RectCorner>,
    protected val journeyRemover: FinishedJourneysActions,
    internal val adjustMapZoomAndCenterOnBike: (String) -> Unit,
    internal val navigator: JourneyRoutingNavigator,
    val alertBuilder: BaseAlertPresenter.Builder,
) : BaseLifecycleViewModel(alertBuilder), KoinComponent {

    // region inject
    internal val externalAppService: ExternalAppHandler by inject()
    /**
     * `by inject()` is lazy. Each dependency is resolved from Koin on first access.
     */
    internal val networkMonitoring: NetworkMonitoring by inject()
    internal val locationService: LocationService by inject()
    private val journeysService: JourneysService by inject()
    private val journeyChanges: ActiveJourneysStateRepo by inject()
    internal val parkingSpotsService: ParkingSpotsService by inject()
    private val geoParkingSpotService: GeoParkingSpotService by inject()
    internal val lockService: LocksService by inject()
    protected val targetStrings: TargetStrings by inject()
    internal val appVariant: AppVariant by inject()
    protected val colors: Colors by inject()
    protected val authService: UserAuthService by inject()
    // endregion

    // region operations button definition
    internal val layoutConfig = appVariant.layoutConfigOptions.lockOperationLayoutConfig
    // endregion

    // region journey
    protected val journeyId = journeyInfo.journeyId
    /**
     * Sharing is eager, so the journey starts loading when the view model is built, not when the
     * UI first collects. The `null` seed is filtered out, so collectors of `journeyFlow` suspend
     * until a real journey has been emitted.
     */
    internal val journeyFlow = journeysService
        .journeyById(journeyId)
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)
        .filterNotNull()

    /**
     * Before the first journey arrives, and if the journey never loads, the status is
     * `Pending.Connecting`. That falls to the `else` branches in `toViewState`, so the buttons
     * show "please wait" until a real status comes in.
     */
    internal val journeyStatus: StateFlow<Journey.JourneyStatus> = journeyFlow.flatMapLatest {
        it.status
    }
        .stateIn(coroutineScope, SharingStarted.Eagerly, Journey.JourneyStatus.Pending.Connecting)
    /**
     * This is shared by all instances through the injected service. It is not scoped to this
     * journey.
     */
    protected val parkingSpotState = geoParkingSpotService.parkingSpotState

    /**
     * Id of the bike of the current journey
     */
    protected val bikeText = journeyInfo.bikeId

    /**
     * The bike's type, labelling the bike id.
     */
    protected val bikeLabelText = journeyFlow.flatMapLatest {
        it.bike
    }.mapLatest { it.bikeLabelText() }

    /**
     * Label of the current journey
     */
    protected val statusLabelText = Strings.journeyLabelStatus.uppercase()

    /**
     * Status of the current journey
     */
    protected open val statusText: Flow<String> = journeyStatus.mapLatest { statusText(it) }

    // endregion

    // region buttons
    open val journeyButtonView: FlowObservable<JourneyButtonView> = combine(
        parkingSpotState,
        journeyFlow,
        // The journey's start spot decides whether it is back-to-one and where it may end.
        journeyFlow.transformLatest { emitStartParkingSpot(this, it) },
        journeyStatus,
    ) { parkingSpot, journey, startParkingSpot, status ->
        JourneyButtonViewBuilder(this@BaseJourneyContentViewModel)(parkingSpot, journey, startParkingSpot, status)
    }.toUninitializedObservable(coroutineScope)
    // endregion

    init {
        // Reservation journeys that are already finished are removed as soon as this content is
        // opened.
        coroutineScope.launch { clearFinishedJourneysIfNeeded(journeyId) }
    }

    // region services usage
    fun navigateToBike() {
        // This waits for the first loaded journey and the first bike it emits, then opens the maps
        // once. Later bike changes are not followed.
        coroutineScope.launch { NavigateToBike(this@BaseJourneyContentViewModel)() }
    }

    /**
     * This is fire-and-forget in the view model scope. The UI changes only when the journey status
     * flow updates.
     */
    internal fun pauseJourney(journey: Journey) {
        coroutineScope.launch { PauseJourney(this@BaseJourneyContentViewModel, journey)() }
    }

    /**
     * This is fire-and-forget in the view model scope, like pause.
     */
    internal fun resumeJourney(journey: Journey) {
        coroutineScope.launch { ResumeJourney(this@BaseJourneyContentViewModel, journey)() }
    }

    internal fun finishJourney(parkingSpotId: String, journey: Journey) {
        // Ending needs confirmation. The journey is finished only from the Yes button.
        // Dismissing the dialog does nothing.
        alertBuilder.buildAlert(coroutineScope, FinishJourneyAlert(this, journey, parkingSpotId))
            .showAsync { }
    }
    // endregion

    // region UI state
    internal suspend fun toViewState(
        action: LockOperationLayoutConfig.SingleAction,
        journeyStatus: Journey.JourneyStatus,
        journey: Journey,
        parkingSpotState: ParkingSpotState,
        isBackToOne: Boolean,
        isStartingParkingSpot: Boolean,
    ): JourneyButtonView.SingleOperation {
        // This suspends until the journey's bike flow emits. Its `uid` feeds the map-focus button
        // that is used while disconnected.
        val focusBike = createFocusMapToBikeButton(journey.bike.first().uid)
        return when (parkingSpotState) {
            is ParkingSpotState.NoGpsSignal -> createPendingButton()
            is ParkingSpotState.NoParkingSpotInRange -> {
                when (journeyStatus) {
                    is Journey.JourneyStatus.Riding -> {
                        createPauseButton(onClick = { pauseJourney(journey) })
                    }

                    is Journey.JourneyStatus.Paused -> {
                        createResumeButton { resumeJourney(journey) }
                    }

                    is Journey.JourneyStatus.Pending.Disconnected -> {
                        // If the BLE is disconnected, the user has to wait for the reconnection
                        // and make their choice upon receiving the updated status
                        focusBike
                    }

                    else -> createPendingButton()
                }
            }

            is ParkingSpotState.ParkingSpotInRange -> {
                // We show a Finish Journey button if:
                // Journeys options includes default option of finishing
                // If options does not include the finishing journey option but includes pause, then we:
                //   - are moving (pause is not applicable if we are not moving)
                //   - journey started at the same parking spot:
                //     if we started journey in one spot and ended in another then the only option is pause
                //     even if the other options say otherwise
                val endJourney = createEndJourneyButton(onClick = {
                    finishJourney(parkingSpotState.parkingSpot.uid, journey)
                })
                when (journeyStatus) {
                    is Journey.JourneyStatus.Riding -> {
                        when {
                            // Only this status depends on `isBackToOne`. With it set, ending is
                            // offered only while the status is exactly `Started`. Otherwise a
                            // riding journey in range gets a pause button instead.
                            isBackToOne && isStartingParkingSpot -> endJourney
                            !isBackToOne -> endJourney
                            else -> createPauseButton(onClick = { pauseJourney(journey) })
                        }
                    }

                    is Journey.JourneyStatus.Paused -> {
                        createResumeButton { resumeJourney(journey) }
                    }

                    is Journey.JourneyStatus.Pending.Disconnected -> {
                        // If the BLE is disconnected, the user has to wait for the reconnection
                        // and make their choice upon receiving the updated status
                        focusBike
                    }

                    else -> createPendingButton()
                }
            }
        }.let {
            JourneyButtonView.SingleOperation(it)
        }
    }

    internal suspend fun toViewState(
        action: LockOperationLayoutConfig.DoubleAction,
        journeyStatus: Journey.JourneyStatus,
        journey: Journey,
        parkingSpotState: ParkingSpotState,
        isBackToOne: Boolean,
        isStartingParkingSpot: Boolean,
    ): JourneyButtonView.DoubleOperation {
        // This value is read from the layout config, so it is fixed for the lifetime of the view
        // model.
        val canPauseInParkingSpot = action.canPauseInParkingSpot
        // This suspends on the bike flow before any button is built, like the single-action
        // version.
        val focusBike = createFocusMapToBikeButton(journey.bike.first().uid)
        return JourneyButtonView.DoubleOperation(
            when (parkingSpotState) {
                is ParkingSpotState.NoGpsSignal -> createPendingButton()
                is ParkingSpotState.NoParkingSpotInRange -> {
                    when (journeyStatus) {
                        is Journey.JourneyStatus.Paused -> {
                            createResumeButton { resumeJourney(journey) }
                        }

                        is Journey.JourneyStatus.Riding -> {
                            createPauseButton(onClick = { pauseJourney(journey) })
                        }

                        is Journey.JourneyStatus.Pending.Disconnected -> {
                            // If the BLE is disconnected, the user has to wait for the reconnection
                            // and make their choice upon receiving the updated status
                            focusBike
                        }

                        else -> createPendingButton()
                    }
                }

                is ParkingSpotState.ParkingSpotInRange -> {
                    when (journeyStatus) {
                        is Journey.JourneyStatus.Paused -> {
                            createResumeButton { resumeJourney(journey) }
                        }

                        is Journey.JourneyStatus.Riding -> {
                            // When pausing is not allowed inside a parking spot, the button is
                            // still shown in error colours. Tapping it explains why, instead of
                            // pausing.
                            when (canPauseInParkingSpot) {
                                false -> {
                                    createPauseButton(canPause = false, onClick = { alertBuilder.pauseJourneyErrorDialog() })
                                }

                                true -> {
                                    createPauseButton(onClick = { pauseJourney(journey) })
                                }
                            }
                        }

                        is Journey.JourneyStatus.Pending.Disconnected -> {
                            // If the BLE is disconnected, the user has to wait for the reconnection
                            // and make their choice upon receiving the updated status
                            focusBike
                        }

                        else -> createPendingButton()
                    }
                }
            },

            when (parkingSpotState) {
                is ParkingSpotState.NoGpsSignal -> createPendingButton()
                is ParkingSpotState.NoParkingSpotInRange -> {
                    // Away from a parking spot the end button is always disabled. When the status
                    // is pending, it is replaced by "please wait".
                    when (journeyStatus) {
                        is Journey.JourneyStatus.Paused -> {
                            createEndJourneyButton(canEnd = false, onClick = { alertBuilder.endJourneyErrorDialog() })
                        }

                        is Journey.JourneyStatus.Riding -> {
                            createEndJourneyButton(canEnd = false, onClick = { alertBuilder.endJourneyErrorDialog() })
                        }

                        else -> createPendingButton()
                    }
                }

                is ParkingSpotState.ParkingSpotInRange -> {
                    // This enabled button is the default. The branches below keep it (`it`) only
                    // when ending is allowed.
                    createEndJourneyButton(onClick = { finishJourney(parkingSpotState.parkingSpot.uid, journey) })
                        .let {
                            when (journeyStatus) {
                                is Journey.JourneyStatus.Paused -> {
                                    // A paused journey cannot end from the paused state. The user
                                    // is told to unlock first.
                                    createEndJourneyButton(canEnd = false, onClick = { alertBuilder.unlockFirstToEndJourneyDialog() })
                                }

                                is Journey.JourneyStatus.Riding -> {
                                    // This is the same rule as the single-action layout, applied
                                    // to the second button. Here a blocked end is still shown,
                                    // greyed out, and it opens an error dialog instead of being
                                    // replaced by pause.
                                    when {
                                        isBackToOne && isStartingParkingSpot -> it
                                        isBackToOne -> createEndJourneyButton(canEnd = false, onClick = { alertBuilder.endJourneyErrorDialog() })
                                        else -> it
                                    }
                                }

                                else -> createPendingButton()
                            }
                        }
                }
            },
        )
    }

    /**
     * Only `TOMP_RESERVATION` users have finished journeys removed. For other user types, and when
     * nobody is logged in, the journey is kept.
     */
    internal suspend fun clearFinishedJourneysIfNeeded(journeyId: String) {
        // Remove reservations, keep bookings on client side
        if (authService.loggedInUser.firstOrNull()?.userType == UserType.TOMP_RESERVATION) {
            journeyChanges.removeFinished(journeyId)
        }
    }
    // endregion

    // region buttons definition
    private fun createPendingButton() = ButtonView(
        false,
        text = Strings.buttonPleaseWait,
        textColor = colors.onBackground3,
        backgroundColor = colors.background,
        onClick = { },
    )

    /**
     * Resume always uses the unlock styling. It has no disabled variant.
     */
    private fun createResumeButton(onClick: () -> Unit) = ButtonView(
        icon = Images.unlocked,
        iconTint = colors.onUnlock,
        text = Strings.journeyUnlockButton,
        textColor = colors.onUnlock,
        backgroundColor = colors.unlock,
        onClick = onClick,
    )

    /**
     * When `canPause` is false, the button keeps the pause title and icon but uses error colours.
     * The click handler is still called.
     */
    private fun createPauseButton(canPause: Boolean = true, onClick: () -> Unit) = ButtonView(
        icon = Images.locked,
        iconTint = if (canPause) colors.onPause else colors.onError,
        text = Strings.journeyPauseButton,
        textColor = if (canPause) colors.onPause else colors.onError,
        backgroundColor = if (canPause) colors.pause else colors.onBackground4,
        onClick = onClick,
    )

    /**
     * As with pause, `canEnd = false` only changes the colours. The caller decides what the click
     * does; an enabled click while offline shows the offline error instead.
     */
    private fun createEndJourneyButton(canEnd: Boolean = true, onClick: () -> Unit) = ButtonView(
        icon = Images.finish,
        iconTint = if (canEnd) colors.onPrimary else colors.onError,
        text = Strings.journeyEndButton,
        textColor = if (canEnd) colors.onPrimary else colors.onError,
        backgroundColor = if (canEnd) colors.primary else colors.onBackground4,
        onClick = EndJourneyButtonClick(canEnd, this, onClick),
    )

    /**
     * The bike id is captured when the button is built. Taps centre the map on that bike.
     */
    private fun createFocusMapToBikeButton(bikeId: String) = ButtonView(
        text = Strings.showBikeLocationButton,
        textColor = colors.onPrimary,
        backgroundColor = colors.primary,
        onClick = { adjustMapZoomAndCenterOnBike(bikeId) },
    )
    // endregion

    // region dialogs
    internal fun BaseAlertPresenter.Builder.pauseJourneyErrorDialog() {
        // The dialog is tied to the view model scope and is dismissed with it.
        simpleDialog(Strings.dialogTitleCanNotPauseHere, Strings.dialogMessageCanNotPauseHere, coroutineScope)
            .showAsync { }
    }

    internal fun BaseAlertPresenter.Builder.endJourneyErrorDialog() {
        simpleDialog(Strings.dialogTitleCanNotEndJourneyHere, Strings.dialogMessageCanNotEndJourneyHere, coroutineScope)
            .showAsync { }
    }

    internal fun BaseAlertPresenter.Builder.unlockFirstToEndJourneyDialog() {
        simpleDialog(Strings.dialogTitleUnlockBikeFirst, Strings.dialogMessageUnlockBikeFirst, coroutineScope)
            .showAsync { }
    }

    /**
     * This uses the same simple-dialog pattern as the other error dialogs.
     */
    internal fun BaseAlertPresenter.Builder.endJourneyOfflineErrorDialog() {
        simpleDialog(Strings.dialogTitleOffline, Strings.dialogMessageOfflineEndJourneyError, coroutineScope)
            .showAsync { }
    }
    // endregion

    // region abstract attributes
    /**
     * The items to be shown
     */
    abstract val infoItems: BaseInitializedObservable<List<InfoItem>>

    /**
     * These are shown as placeholders before `infoItems` has real data.
     */
    abstract val skeletonInfoItems: List<InfoItem>

    /**
     * This is text shown below the journey content.
     */
    abstract val bottomText: FlowInitializedObservable<String>

    /**
     * This holds the data for displaying a finished journey.
     */
    abstract val finishedJourneyContentData: FlowInitializedObservable<FinishedJourneyContentData>
    // endregion
}
