/*
 * Base view model for banner rows that summarise the locks of the user's active journeys. Active
 * journeys from the journeys service are held in a state flow. Each journey's lock state flow is
 * merged into one list, and that list is counted by groups of lock states. Each group yields a
 * visibility flag and a count text, both observable. Subclasses supply the info item.
 */
package bike.x.shared.viewModels.home.topBanner.row

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.Lock
import bike.x.shared.models.view.InfoItem
import bike.x.shared.service.JourneysService
import bike.x.shared.service.TimerService
import com.splendo.kaluga.architecture.observable.BaseInitializedObservable
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Sealed, so its subclasses are all known to the when expressions over banner items.
 */
sealed class BaseActivityBannerJourneyItemViewModel(
    isSelected: Flow<Boolean>,
    onSelected: (BaseActivityBannerItemViewModel) -> Unit
)  : BaseActivityBannerItemViewModel(isSelected, onSelected), KoinComponent {

    /**
     * Each subclass provides its own info item.
     */
    abstract val infoItem: BaseInitializedObservable<InfoItem>

    protected val journeysService: JourneysService by inject()
    protected val timerService: TimerService by inject()

    /**
     * Shared eagerly in coroutineScope and starting from an empty list, so journeys are collected
     * from construction on, before any observer subscribes.
     */
    protected val journeys: StateFlow<List<Journey>> = journeysService.activeJourneys.stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

    // Combines the lock state flows of all active journeys into one list
    protected val lockStates: Flow<List<Lock.LockState>> = journeys.flatMapLatest { journeys ->
        val lockStateFlows = journeys.map { it.lockState }
        // combine over no flows would emit nothing, so an empty journey list maps to one empty
        // list and every count becomes 0. flatMapLatest drops the old combination whenever the
        // journey list changes.
        if (lockStateFlows.isEmpty()) flowOf(emptyList()) else combine(lockStateFlows) { it.toList() }
    }

    /**
     * Counts the locks whose state is in states. For example, [UNLOCKED, LOCKED, LOCKING] checked
     * against UNLOCKED, LOCKING and WAITING_FOR_USER gives 2.
     */
    private fun locksCountFlow(vararg states: Lock.LockState): Flow<Int> =
        lockStates.mapLatest { it.count { lockState -> lockState in states }}

    /**
     * Open group: true while at least one lock is unlocked, locking or waiting for the user.
     */
    val isOpenedLocksVisible: FlowInitializedObservable<Boolean> =
        locksCountFlow(Lock.LockState.UNLOCKED, Lock.LockState.LOCKING, Lock.LockState.WAITING_FOR_USER)
            .mapLatest { it != 0 }
            .toInitializedObservable(false, coroutineScope)

    /**
     * Shows "" until the first count arrives, then the number, such as "2".
     */
    val openedLocksCountText: FlowInitializedObservable<String> =
        locksCountFlow(Lock.LockState.UNLOCKED, Lock.LockState.LOCKING, Lock.LockState.WAITING_FOR_USER)
            .mapLatest { it.toString() }
            .toInitializedObservable("", coroutineScope)

    /**
     * Closed group: locked or unlocking locks.
     */
    val isClosedLocksVisible: FlowInitializedObservable<Boolean> =
        locksCountFlow(Lock.LockState.LOCKED, Lock.LockState.UNLOCKING)
            .mapLatest { it != 0 }
            .toInitializedObservable(false, coroutineScope)

    val closedLocksCountText: FlowInitializedObservable<String> =
        locksCountFlow(Lock.LockState.LOCKED, Lock.LockState.UNLOCKING)
            .mapLatest { it.toString() }
            .toInitializedObservable("", coroutineScope)

    /**
     * Pending group covers the connection states. A lock in a state none of the three groups lists
     * is counted nowhere.
     */
    val isPendingLocksVisible: FlowInitializedObservable<Boolean> =
        locksCountFlow(Lock.LockState.CONNECTED, Lock.LockState.CONNECTING, Lock.LockState.DISCONNECTED, Lock.LockState.DISCONNECTING)
            .mapLatest { it != 0 }
            .toInitializedObservable(false, coroutineScope)

    val pendingLocksCountText: FlowInitializedObservable<String> =
        locksCountFlow(Lock.LockState.CONNECTED, Lock.LockState.CONNECTING, Lock.LockState.DISCONNECTED, Lock.LockState.DISCONNECTING)
            .mapLatest { it.toString() }
            .toInitializedObservable("", coroutineScope)
}
