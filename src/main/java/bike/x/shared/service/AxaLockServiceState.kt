/*
 * Tracks which AxaLock objects the service holds, as a two-state machine: Empty, or Found with a
 * list of locks. Each transition is a suspend lambda that returns the next state. Found to Found
 * goes through merge, which keeps locks whose device id is still seen. Found to Empty cancels
 * every held lock once the old state is removed.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLock
import com.splendo.kaluga.base.state.HandleAfterOldStateIsRemoved
import com.splendo.kaluga.base.state.KalugaState
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

sealed class AxaLockServiceState private constructor() : KalugaState {

    private companion object {
        const val TAG = "AxaLockServiceState"

        // Creates locks for newly found devices, keeps the still present ones and disconnects the lost ones
        suspend fun merge(existing: List<AxaLock>, devices: List<DeviceStateWithLock>): List<AxaLock> {
            // Ids are matched by plain list lookup, so an empty devices list drops every existing
            // lock and an empty existing list creates a lock per device.
            val existingIds = existing.map { it.deviceId }
            val foundIds = devices.map { it.deviceId }
            debug(TAG) { "Merge $existingIds with $foundIds" }
            // Result order is newly created locks first, in device order, then kept locks in their
            // former order; for example existing [a, b] with devices [b, c] gives [c (new), b],
            // and a is disconnected.
            return mutableListOf<AxaLock>().apply {
                devices.forEach { deviceWithLock ->
                    val deviceId = deviceWithLock.deviceId
                    // Locks are keyed by the full device id of the lock data ("axa:…"), so a
                    // device already held keeps its lock.
                    if (!existingIds.contains(deviceId)) {
                        debug(TAG) { "Adding (with creation) new lock for device: $deviceId" }
                        // Each new lock gets its own Job on the Main dispatcher, so cancelling one
                        // lock leaves the others running.
                        add(
                            AxaLock(
                                deviceWithLock.deviceId,
                                deviceWithLock.device,
                                deviceWithLock.lock,
                                Dispatchers.Main + Job()
                            )
                        )
                    }
                }
                existing.forEach {
                    if (foundIds.contains(it.deviceId)) {
                        debug(TAG) { "Adding back lock for device: ${it.deviceId}" }
                        add(it)
                    } else {
                        debug(TAG) { "Disconnecting lost lock for device: ${it.deviceId}" }
                        // Disconnect is issued before the lock's own scope is cancelled.
                        it.disconnect()
                        it.cancel()
                    }
                }
            }.toList()
        }
    }

    object Empty : AxaLockServiceState(), HandleAfterOldStateIsRemoved<AxaLockServiceState> {
        override suspend fun afterOldStateIsRemoved(oldState: AxaLockServiceState) {
            // Only Found holds locks; leaving it for Empty cancels each one without calling
            // disconnect, unlike the lost-lock path in merge.
            if (oldState is Found) {
                oldState.locks.forEach {
                    it.cancel()
                }
            }
        }

        fun found(devices: List<DeviceStateWithLock>) = suspend {
            Found(merge(emptyList(), devices))
        }
    }
    data class Found(val locks: List<AxaLock>) : AxaLockServiceState() {
        /**
         * Cleanup of the held locks happens in Empty.afterOldStateIsRemoved, not here.
         */
        val empty = suspend { Empty }

        fun merge(devices: List<DeviceStateWithLock>) = suspend {
            // Qualified call, because this member merge shadows the companion's merge of the same
            // name.
            Found(AxaLockServiceState.merge(locks, devices))
        }
    }
}
