/*
 * Tracks the bluetooth locks of bikes in active journeys and runs connect, unlock, lock and
 * disconnect on them. Journey bikes become lock flows, which are matched, ignoring case, against
 * the names that scanned devices advertise. Each match is passed with its device flow and a
 * reference to this repo to a collector. Per-lock lookups read this repo's state through getLock.
 * The blocking calls reissue a command on each state until the wanted state appears.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Lock
import bike.x.shared.models.data.deviceId
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.lock.AxaLock
import bike.x.shared.models.lock.AxaLockConstants
import bike.x.shared.models.lock.AxaLockState
import com.splendo.kaluga.base.state.HotStateFlowRepo
import com.splendo.kaluga.bluetooth.BluetoothService
import com.splendo.kaluga.bluetooth.get
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class AxaLockServiceImpl : HotStateFlowRepo<AxaLockServiceState>(initialState = AxaLockServiceInitialState), AxaLockService, KoinComponent {

    private val bluetooth: BluetoothService by inject()
    private val journeyChanges: ActiveJourneysStateRepo by inject()
    private val job = Job()
    /**
     * Uses the Main dispatcher under one Job, so the collection launched in init lasts until stop
     * cancels it; a cancelled scope cannot launch again.
     */
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Nothing is emitted until both journey sources have emitted once; after that, any change to
     * either rebuilds the whole list.
     */
    private val journeyLocks: Flow<List<Flow<Lock>>> =
        combine(
            journeyChanges.journeyPendingBikes,
            journeyChanges.journeyBikes
        ) { pendingBikes, bikes ->
            JourneyLocksCombiner()(pendingBikes, bikes)
        }

    // Pairs of bluetooth device identifier and advertised lock id
    private val lockIdentifierToAxaLockId: Flow<List<Pair<String, String?>>> = bluetooth.devices()
        .map { it.map { device -> device.identifier to device.info.first().name } }
        .distinctUntilChanged { old, new -> old.toSet() == new.toSet() }

    // Journey locks for which a matching bluetooth device has been found
    private val journeyDevices = combine(lockIdentifierToAxaLockId, journeyLocks) { idToIdentifier, locks ->
        val deviceIds = idToIdentifier.map { it.second?.lowercase() }
        // A lock is kept only when its device id matches an advertised name, ignoring case; for
        // example, id ABC matches a device named abc, and the result pairs the lock with that
        // device's flow.
        locks.mapNotNull { lock ->
            lock.deviceId()?.let {
                debug(TAG, "Journey Lock with $it")
                if (it.lowercase() in deviceIds) {
                    // The membership check above guarantees that firstByName finds an entry; if
                    // two devices advertise the same name, the first in the scan list is used.
                    val deviceUUID = idToIdentifier.firstByName(it)
                    DeviceStateWithLock(
                        deviceId = it,
                        device = bluetooth.devices().get(deviceUUID).mapNotNull { device -> device },
                        lock = lock
                    )
                } else null
            }
        }
    }

    init {
        coroutineScope.launch {
            journeyDevices.collect(AxaLockServiceImplDevicesCollector(this@AxaLockServiceImpl))
        }
        start()
    }

    private fun List<Pair<String, String?>>.firstByName(name: String?) =
        first { it.second?.lowercase() == name?.lowercase() }.first

    /**
     * Re-evaluated on every state change; mapLatest drops a lookup still running when a newer
     * state arrives.
     */
    private fun getLock(lockId: String): Flow<AxaLock?> = mapLatest { state -> GetLockLambda(lockId)(state) }

    /**
     * Acts only on the lock in the current state and returns null if there is none, without
     * waiting for one to appear.
     */
    internal suspend fun connect(lockId: String): Job? = getLock(lockId).firstOrNull()?.connect()
    internal suspend fun open(lockId: String): Job? = getLock(lockId).firstOrNull()?.unlock()
    internal suspend fun close(lockId: String, isPausing: Boolean): Job? = getLock(lockId).firstOrNull()?.lock(isPausing)
    internal suspend fun disconnect(lockId: String): Job? = getLock(lockId).firstOrNull()?.disconnect()

    override fun get(lockId: String): Flow<AxaLockState?> =
        getLock(lockId).transformLatest { lock -> emitLockStates(lock) }

    override fun start() {
        debug(TAG) { "Start" }
        // Scanning is limited to devices offering the lock service or firmware UUIDs.
        bluetooth.startScanning(setOf(AxaLockConstants.UUID.SERVICE, AxaLockConstants.UUID.FIRMWARE))
    }

    override fun stop() {
        debug(TAG) { "Stop" }
        // Ends the journey device collection; a later start() resumes scanning but does not
        // relaunch that collection.
        coroutineScope.cancel()
    }

    override fun isLockPausing(lockId: String): Flow<Boolean> =
        getLock(lockId).transformLatest { lock -> IsLockPausingFlatMapLatest()(this, lock) }

    /**
     * Every state other than Connected, null included, triggers another connect call, so connect
     * may be issued several times. The call returns on the first Connected state and otherwise
     * suspends.
     */
    override suspend fun connectBlocking(lockId: String) {
        get(lockId).transform { state ->
            if (state is AxaLockState.Connected) emit(Unit) else connect(lockId)
        }.first()
    }

    override suspend fun unlockBlocking(lockId: String) {
        get(lockId).transform { state ->
            if (state is AxaLockState.Connected.Unlocked) emit(Unit) else open(lockId)
        }.first()
    }

    // Loops over lock states (LockBlockingTransform): Locked yields true, an attempt given up
    // (Unlocked, cancelled) yields false, Disconnected reconnects and Unlocked requests a close.
    // The first result ends the wait, so with no such state the call suspends.
    override suspend fun lockBlocking(lockId: String, isPausing: Boolean): Boolean {
        // The transform emits booleans into the flow builder, and first() cancels it after the
        // first one.
        val result = flow { LockBlockingTransform(get(lockId).filterNotNull(), this@AxaLockServiceImpl, lockId, isPausing)(this) }.first()
        // Runs whether the result is true or false, but not if the wait is cancelled or throws.
        getLock(lockId).firstOrNull()?.reset()
        return result
    }

    override suspend fun lockWithChainBlocking(lockId: String, isPause: Boolean): Boolean {
        val result = flow { LockWithChainBlockingTransform(get(lockId).filterNotNull(), this@AxaLockServiceImpl, lockId, isPause).collectInto(this) }.first()
        getLock(lockId).firstOrNull()?.reset()
        return result
    }

    /**
     * Issues disconnect for each state until Disconnected is seen.
     */
    override suspend fun disconnectBlocking(lockId: String) {
        get(lockId).transform { state ->
            if (state is AxaLockState.Disconnected) emit(Unit) else disconnect(lockId)
        }.first()
    }

    private companion object {
        const val TAG = "AxaLockService"
    }
}
