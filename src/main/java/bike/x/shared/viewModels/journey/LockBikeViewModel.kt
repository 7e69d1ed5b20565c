/*
 * Drives the lock-bike instruction screen for one journey. It follows the journey's lock pause
 * state and the geo parking-spot state, and combines them into one shared flag for whether chain
 * locking is needed. That flag picks both the instruction text and the animation resource. Closing
 * the screen navigates according to the kind of navigator passed in.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.DamageReportRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.navigation.RoutingNavigator
import bike.x.shared.resources.Animations
import bike.x.shared.resources.Colors
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.ParkingSpotState

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.FlowObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.observable.toUninitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.format

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LockBikeViewModel(
    private val journeyInfo: JourneyInfo,
    private val navigator: RoutingNavigator<*>
) : BaseLifecycleViewModel(), KoinComponent {

    // Resolved lazily from the root scope
    private val colors: Colors by lazy { getKoin().scopeRegistry.rootScope.get<Colors>() }
    private val appVariant: AppVariant by lazy { getKoin().scopeRegistry.rootScope.get<AppVariant>() }
    private val geoParkingSpotService: GeoParkingSpotService by lazy {
        getKoin().scopeRegistry.rootScope.get<GeoParkingSpotService>()
    }
    private val journeysService: JourneysService by inject()

    /**
     * Null emissions are dropped, so downstream flows only ever see a present journey.
     */
    private val journeyFlow: Flow<Journey> = journeysService.journeyById(
        journeyInfo.journeyId
    ).filterNotNull()

    /**
     * Each transformLatest switches to the newest journey's lock, and then to that lock's isPause
     * flow, cancelling the previous inner collection. Nothing is emitted until a journey, its lock
     * and its pause value are all non-null.
     */
    private val isPauseFlow: Flow<Boolean> = journeyFlow.transformLatest { emitAll(it.lock) }
        .filterNotNull()
        .transformLatest { emitAll(it.isPause) }
        .filterNotNull()

    /**
     * This is true only when the variant requires a chain lock, a spot is in range and the lock is
     * not paused. For example, in range but paused gives false. Eager sharing with zero replay
     * means a collector that subscribes after an emission waits for the next change.
     */
    private val requiresChainLock: SharedFlow<Boolean> = combine(
        geoParkingSpotService.parkingSpotState,
        isPauseFlow
    ) { state, isPause ->
        (appVariant.requiresChainLock && state is ParkingSpotState.ParkingSpotInRange && !isPause)
    }.shareIn(
        coroutineScope,
        SharingStarted.Eagerly,
        0
    )

    val isChatButtonVisible: Boolean = appVariant.isChatEnabled
    val title: String = Strings.lockBikeWithIdFormat.format(journeyInfo.bikeId)
    /**
     * Until requiresChainLock first emits, the text is an empty string.
     */
    val text: FlowInitializedObservable<String> = requiresChainLock.mapLatest { requiresChainLock ->
        if (requiresChainLock) Strings.lockChainsInstructionsText else Strings.lockOnlyInstructionsText
    }.toInitializedObservable("", coroutineScope)

    val verifyText: String = Strings.lockVerifyInstructions
    val animationColor: Int = colors.onPrimary
    /**
     * This stays uninitialized until the first flag arrives. When a chain lock is required,
     * ELOCKS_BY_ECOX gets the e-lock animation and every other variant gets the chain-lock
     * animation.
     */
    val animation: FlowObservable<Int> = requiresChainLock.mapLatest { requiresChainLock ->
        when {
            requiresChainLock -> when (appVariant) {
                AppVariant.ELOCKS_BY_ECOX -> Animations.closeELockAnimation
                else -> Animations.closeChainLockAnimation
            }
            else -> Animations.closeLockAnimation
        }
    }.toUninitializedObservable(coroutineScope)

    /**
     * Only three navigator types are handled, and any other type does nothing. For
     * HomeRoutingNavigator, a null previous state also leaves the screen unchanged.
     */
    fun onClosePressed() {
        navigator.let {
            when (it) {
                is JourneyRoutingNavigator -> {
                    it.navigate(JourneyRoutingNavigator.RoutingState.Journey.Root(journeyInfo), false)
                }
                is DamageReportRoutingNavigator -> {
                    it.navigate(DamageReportRoutingNavigator.RoutingState.Root, false)
                }
                is HomeRoutingNavigator -> {
                    it.previousRoutingState.value?.let { previousRoutingState ->
                        it.navigate(previousRoutingState, false)
                    }
                }
            }
        }
    }

    /**
     * Opening chat is handed to the navigator for every navigator type.
     */
    fun onChatPressed() {
        navigator.showChat()
    }
}
