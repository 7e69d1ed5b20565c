/*
 * Wraps a lock record and exposes live state and commands for its device, addressed by the
 * record's deviceId. Services are resolved from Koin when a Lock is built, so Koin must be started
 * first. The state flow merges the service's connection state, that state's button flow and the
 * pause flag into one LockState, and emits only after all three have emitted once. Commands
 * suspend while forwarding to the same service.
 */
package bike.x.shared.models.data

import bike.x.shared.models.AppVariant
import bike.x.shared.models.lock.AxaLockButtonState
import bike.x.shared.models.lock.AxaLockState
import bike.x.shared.service.AxaLockService
import bike.x.shared.service.KeysService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest

public class Lock(public val data: LockData) : KoinComponent {
    /**
     * Resolved once from the global Koin container at construction; a missing definition makes
     * construction throw.
     */
    private val appVariant: AppVariant = get()
    private val axaLockService: AxaLockService = get()
    private val keysService: KeysService = get()

    public val status: LockStatus = data.status
    /**
     * Throws at construction if the record has no document ID.
     */
    public val uid: String = data.documentID!!
    public val deviceId: String = data.deviceId
    /**
     * Keys are looked up by the record uid, while every hardware call uses deviceId.
     */
    public val keys: Flow<List<LockKey>> = keysService.keysForLock(uid)
    public val isPause: Flow<Boolean> = axaLockService.isLockPausing(deviceId)

    // Derived from the lock's connection state, its button state and the pause flag
    public val state: Flow<LockState> = combine(
        axaLockService.get(deviceId),
        axaLockService.get(deviceId).flatMapLatest { it?.lockButton ?: flowOf(AxaLockButtonState.Unknown) },
        axaLockService.isLockPausing(deviceId)
    ) { lockState, buttonState, isPause ->
        when (lockState) {
            is AxaLockState.Connecting -> LockState.CONNECTING
            is AxaLockState.Connected.Pending -> LockState.CONNECTED
            is AxaLockState.Disconnecting -> LockState.DISCONNECTING
            is AxaLockState.Disconnected -> LockState.DISCONNECTED
            is AxaLockState.Connected.Locking -> LockState.LOCKING
            is AxaLockState.Connected.Locked -> {
                // A chain-lock variant reports a locked device with no chain plugged in as waiting
                // for the user, unless a pause is in progress. For example, with the chain out,
                // isPause false gives WAITING_FOR_USER and isPause true gives LOCKED.
                if (appVariant.requiresChainLock && !lockState.isChainPluggedIn() && isPause == false) {
                    LockState.WAITING_FOR_USER
                } else {
                    LockState.LOCKED
                }
            }

            is AxaLockState.Connected.Unlocking -> LockState.UNLOCKING
            is AxaLockState.Connected.Unlocked -> when (buttonState) {
                // Button state comes from flatMapLatest over the current lock state, so each new
                // state switches to its own button flow, and a null state yields Unknown.
                AxaLockButtonState.Pressed -> LockState.UNLOCKED_BUTTON_PRESSED
                // Released, Error and Unknown all read as plain UNLOCKED.
                AxaLockButtonState.Released, AxaLockButtonState.Error, AxaLockButtonState.Unknown -> LockState.UNLOCKED
            }
            is AxaLockState.Connected.WaitingForUser -> LockState.WAITING_FOR_USER
            // When the service has no state for this device, the lock is shown as disconnected.
            null -> LockState.DISCONNECTED
        }
    }

    public suspend fun connect() = axaLockService.connectBlocking(deviceId)
    public suspend fun unlock() = axaLockService.unlockBlocking(deviceId)
    /**
     * isPause is passed through on both paths; only the service call differs by variant.
     */
    public suspend fun lock(isPause: Boolean) = if (appVariant.requiresChainLock) {
        axaLockService.lockWithChainBlocking(deviceId, isPause)
    } else {
        axaLockService.lockBlocking(deviceId, isPause)
    }

    public suspend fun disconnect() = axaLockService.disconnectBlocking(deviceId)

    override fun toString(): String = "${super.toString()} (id: $uid, lock: ${deviceId})"

    public enum class LockState {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, LOCKING, LOCKED, LOCKED_BUTTON_PRESSED, UNLOCKING, UNLOCKED, UNLOCKED_BUTTON_PRESSED, WAITING_FOR_USER
    }
}

/**
 * Suspends until the flow's first lock arrives and returns its uid, or null if the flow completes
 * without emitting.
 */
suspend fun Flow<Lock>.uid() = mapLatest { it?.uid }.firstOrNull()
suspend fun Flow<Lock>.deviceId() = mapLatest { it?.deviceId }.firstOrNull()
