package bike.x.shared.models.lock

import com.splendo.kaluga.base.state.KalugaState
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * State of one AXA lock, kept by [AxaLock]. Each transition is a `suspend () -> AxaLockState`
 * that starts the matching [AxaLockManager] work in the lock's scope and returns at once; the
 * outcome arrives later as a device state or a ring lock state, which AxaLock turns into the next
 * transition. Failed lock and unlock attempts count up in `retries`, which the manager uses to
 * switch to the next key.
 */
sealed class AxaLockState(val manager: AxaLockManager) : KalugaState {

    companion object {
        private const val TAG = "AxaLockState"
        /** Lock attempts that time out before the attempt is given up (Unlocked with cancelled). */
        const val MAX_LOCK_RETRIES = 3
        private const val CHAIN_READ_TIMEOUT_MS = 1_000L
    }

    val ringLock: Flow<AxaLockRingLockState> get() = manager.ringLock
    val chainLock: Flow<AxaLockChainLockState> get() = manager.chainLock
    val lockButton: Flow<AxaLockButtonState> get() = manager.lockButton

    /** Whether the lock reports its chain plugged in now; false when it does not answer. */
    suspend fun isChainPluggedIn(): Boolean =
        withTimeoutOrNull(CHAIN_READ_TIMEOUT_MS) { manager.isChainPluggedIn.first() } ?: false

    /**
     * Failures other than cancellation are only logged and the state stays as it is, so the
     * outcome must come from device or ring lock state. Cancellation is rethrown so the lock's
     * scope can stop the work.
     */
    internal fun work(name: String, block: suspend AxaLockManager.() -> Unit) {
        manager.launch {
            try {
                manager.block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                debug(TAG) { "$name failed: $e" }
            }
        }
    }

    /**
     * Every new Pending runs setUp again, including on reconnects from Disconnected and
     * Disconnecting.
     */
    internal fun pending(): Connected.Pending = Connected.Pending(manager).also { it.work("setUp") { this.setUp() } }

    internal fun connecting(): Connecting = Connecting(manager).also { it.work("connect") { this.connect() } }

    override fun toString(): String = this::class.simpleName ?: "AxaLockState"

    class Connecting(manager: AxaLockManager) : AxaLockState(manager) {
        val connected = suspend { pending() }
    }

    sealed class Connected(manager: AxaLockManager, val retries: Int) : AxaLockState(manager) {
        /**
         * Open to every connected state and start no work; locked and unlocked also reset retries
         * to 0.
         */
        val lost = suspend { Disconnected.Lost(manager) }
        val locked = suspend { Locked(manager) }
        val unlocked = suspend { Unlocked(manager) }
        val disconnect = suspend { Disconnecting(manager).also { it.work("disconnect") { this.disconnect() } } }

        class Pending(manager: AxaLockManager) : Connected(manager, 0)

        class Locking(manager: AxaLockManager, retries: Int) : Connected(manager, retries) {
            val waitingForUser = suspend { WaitingForUser(manager) }
            /**
             * With MAX_LOCK_RETRIES 3: timeouts at retries 0 and 1 give Unlocked with 1 and 2; the
             * timeout at 2 gives Unlocked cancelled, with retries back at 0.
             */
            val lockingTimeout = suspend {
                if (retries + 1 < MAX_LOCK_RETRIES) Unlocked(manager, retries + 1) else Unlocked(manager, cancelled = true)
            }
        }

        class Locked(manager: AxaLockManager, retries: Int = 0) : Connected(manager, retries) {
            val open = suspend { Unlocking(manager, retries).also { it.work("open") { this.open(retries) } } }
        }

        class Unlocking(manager: AxaLockManager, retries: Int) : Connected(manager, retries) {
            /**
             * Unlock timeouts have no limit; retries only grows here, and open hands it to the
             * manager.
             */
            val unlockingTimeout = suspend { Locked(manager, retries + 1) }
        }

        /** [cancelled]: a lock attempt ended without the lock closing. */
        class Unlocked(manager: AxaLockManager, retries: Int = 0, val cancelled: Boolean = false) : Connected(manager, retries) {
            val close = suspend { Locking(manager, retries).also { it.work("close") { this.close(retries) } } }
        }

        class WaitingForUser(manager: AxaLockManager) : Connected(manager, 0) {
            val userTimeout = suspend { Unlocked(manager, cancelled = true) }
        }
    }

    sealed class Disconnected(manager: AxaLockManager) : AxaLockState(manager) {
        val connected = suspend { pending() }

        class Idle(manager: AxaLockManager) : Disconnected(manager) {
            val connect = suspend { connecting() }
        }

        class Lost(manager: AxaLockManager) : Disconnected(manager) {
            val reconnect = suspend { connecting() }
        }
    }

    class Disconnecting(manager: AxaLockManager) : AxaLockState(manager) {
        val connected = suspend { pending() }
        val disconnected = suspend { Disconnected.Idle(manager) }
    }
}
