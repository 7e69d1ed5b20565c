/*
 * Drives a Bluetooth ring lock through a connect, set up, open or close, and disconnect cycle.
 * Connection calls wait on the device state flow. The lock state characteristic's value stream
 * feeds the ring, chain and button parsers. Keys come from an AxaLockKeyRepo seeded from the lock
 * flow and any stored key session. Callers are expected to connect, then call setUp so a state is
 * read and a key is loaded, before calling open or close.
 */
package bike.x.shared.models.lock

import bike.x.shared.models.data.Lock
import bike.x.shared.service.AxaLockKeySession
import bike.x.shared.service.AxaLockKeySessionService
import bike.x.shared.service.KeysService
import bike.x.shared.util.safeInject
import com.splendo.kaluga.bluetooth.Characteristic
import com.splendo.kaluga.bluetooth.device.DeviceState
import com.splendo.kaluga.logging.debug
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.transformLatest
import kotlin.jvm.internal.Ref
import org.koin.core.component.KoinComponent

/**
 * Acts as its own CoroutineScope with the given context, and passes that context to the key repo
 * and the three state parsers.
 */
class AxaLockManager(
    private val deviceStateFlow: Flow<DeviceState>,
    private val lockFlow: Flow<Lock?>,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope, KoinComponent {

    companion object {
        private const val TAG = "AxaLockManager"
        internal const val WAIT_TIMEOUT_MS = 10_000L
        // Retry count at which the next valid key is loaded before writing
        internal const val EKEY_RETRIES_COUNT = 2
        /**
         * Timeouts for open and close restart on every new ring state, because transformLatest
         * cancels the pending delay when a new state arrives.
         */
        internal const val OPEN_TIMEOUT_MS = 10_000L
        internal const val CLOSE_TIMEOUT_MS = 16_000L
        internal const val WRITE_TIMEOUT_MS = 5_000L
    }

    /**
     * Thrown by writePassKey when the control write does not report true, including when no
     * control characteristic is available.
     */
    sealed class AxaLockException : Exception() {
        class WriteTimeout : AxaLockException()
    }

    private val keySession: AxaLockKeySessionService by safeInject()
    private val keysService: KeysService by safeInject()
    internal val keyStateFlow = AxaLockKeyRepo(lockFlow, coroutineContext)

    /**
     * Null characteristics and repeats of the same characteristic are dropped, so flatMapLatest
     * below only resubscribes when a different characteristic appears.
     */
    private val lockStateCharacteristic: Flow<Characteristic> = deviceStateFlow.lockStateCharacteristic().filterNotNull().distinctUntilChanged()
    private val lockControlCharacteristic: Flow<Characteristic> = deviceStateFlow.lockControlCharacteristic().filterNotNull().distinctUntilChanged()

    val ringLock = AxaLockRingLock(lockStateCharacteristic.flatMapLatest { characteristic -> characteristic.valueFlow }, coroutineContext)
    val chainLock = AxaLockChainLock(lockStateCharacteristic.flatMapLatest { characteristic -> characteristic.valueFlow }, coroutineContext)
    val lockButton = AxaLockButtonEvent(lockStateCharacteristic.flatMapLatest { characteristic -> characteristic.valueFlow }, coroutineContext)
    /**
     * True only for the PluggedIn state; every other chain state maps to false.
     */
    val isChainPluggedIn: Flow<Boolean> = chainLock.mapLatest { state -> state is AxaLockChainLockState.PluggedIn }

    /**
     * Suspends until a characteristic arrives and returns null only if the flow completes first.
     */
    internal suspend fun lockControl(): Characteristic? = lockControlCharacteristic.firstOrNull() ?: run {
        debug(TAG) { "Lock control characteristic not available" }
        null
    }

    /**
     * Returns at once if the device is already connected. A Disconnected state starts connecting,
     * and the call then waits for the next state. Other states are ignored until Connected
     * arrives.
     */
    suspend fun connect() {
        deviceStateFlow.transformLatest { deviceState ->
            when (deviceState) {
                is DeviceState.Connected -> emit(Unit)
                is DeviceState.Disconnected -> deviceState.startConnecting()
                else -> { }
            }
        }.first()
    }

    /**
     * The first read gives the parsers an initial value before notifications deliver changes, and
     * the key is loaded last so the repo has a key before open or close writes one.
     */
    suspend fun setUp() {
        debug(TAG) { "Reading lock state" }
        lockStateCharacteristic.first().readValue()
        debug(TAG) { "Enabling lock state notifications" }
        // Enable notifications
        lockStateCharacteristic.first().enableNotification()
            ?: debug(TAG) { "Lock state notifications not enabled" }

        debug(TAG) { "Loading initial key" }
        loadInitialKey()

        debug(TAG) { "Set up done" }
    }

    suspend fun disconnect() {
        deviceStateFlow.transformLatest { deviceState ->
            when (deviceState) {
                is DeviceState.Disconnected -> emit(Unit)
                is DeviceState.Connected -> deviceState.startDisconnecting()
                else -> { }
            }
        }.first()
    }

    /**
     * Returns Unit whether the lock opened or timed out, so success has to be read from the lock
     * state. Write errors are swallowed, and a failed write ends only by timeout. Example: state
     * Closed, keys written, lock reports Open after 3 s: the 10 s delay is cancelled and the new
     * block emits immediately.
     */
    suspend fun open(retries: Int) {
        ringLock.transformLatest { state ->
            debug(TAG) { "Open: state $state, retries $retries" }
            // This runs for every state emitted during one call, so at retry 2 a fresh key may be
            // loaded more than once.
            loadNewKeyIfNeeded(retries)
            when (state) {
                is AxaLockRingLockState.Closed -> {
                    debug(TAG) { "Open: lock is closed, writing keys" }
                    try {
                        writeEKeyIfNeeded()
                        writePassKey()
                    } catch (exception: Exception) {
                        debug(TAG) { "Open: writing keys failed" }
                    }
                }

                is AxaLockRingLockState.Open -> {
                    debug(TAG) { "Open: lock is already open" }
                    emit(Unit)
                }

                else -> {
                    debug(TAG) { "Open: unexpected lock state" }
                }
            }
            delay(OPEN_TIMEOUT_MS)
            debug(TAG) { "Open: timed out" }
            emit(Unit)
        }.first()
    }

    /**
     * Keys are written only when the lock is open and secured. An unsecured open lock ends the
     * call at once, without writing, just like an already closed lock. Other states wait up to 16
     * s.
     */
    suspend fun close(retries: Int) {
        ringLock.transformLatest { state ->
            debug(TAG) { "Close: state $state, retries $retries" }
            loadNewKeyIfNeeded(retries)
            when (state) {
                is AxaLockRingLockState.Open.Secured -> {
                    debug(TAG) { "Close: lock is open and secured, writing keys" }
                    try {
                        writeEKeyIfNeeded()
                        writePassKey()
                    } catch (exception: Exception) {
                        debug(TAG) { "Close: writing keys failed" }
                    }
                }

                is AxaLockRingLockState.Closed -> {
                    debug(TAG) { "Close: lock is already closed" }
                    emit(Unit)
                }

                is AxaLockRingLockState.Open.Unsecured -> {
                    debug(TAG) { "Close: lock is open and unsecured" }
                    emit(Unit)
                }

                else -> {
                    debug(TAG) { "Close: unexpected lock state" }
                }
            }
            delay(CLOSE_TIMEOUT_MS)
            debug(TAG) { "Close: timed out" }
            emit(Unit)
        }.first()
    }

    /**
     * A stored active session resumes its exact key and pass key index. Otherwise, including when
     * the lock or its uid is null, the repo picks the next valid key.
     */
    private suspend fun loadInitialKey() {
        suspend fun loadNext(message: () -> String) {
            debug(TAG, message)
            keyStateFlow.loadNextValidKey()
        }

        val lock = lockFlow.firstOrNull()
        val lockId = lock?.uid
        if (lock != null && lockId != null) {
            val session = keySession.get(lockId)
            when (session) {
                is AxaLockKeySession.Active -> {
                    debug(TAG) { "Loading key ${session.keyId} for lock $lockId" }
                    keyStateFlow.loadKey(keysService.keyById(lockId, session.keyId), session.passKeyIndex)
                }
                else -> loadNext { "No active key session for lock $lockId" }
            }
        } else {
            loadNext { "No lock id available" }
        }
    }

    /**
     * Only an exact match loads a key. Example: attempts 0, 1, 3 do nothing, and attempt 2
     * switches to the next valid key before writing.
     */
    private suspend fun loadNewKeyIfNeeded(attempt: Int) {
        when (attempt) {
            EKEY_RETRIES_COUNT -> {
                debug(TAG) { "Loading next valid key" }
                keyStateFlow.loadNextValidKey()
            }
            else -> { }
        }
    }

    private suspend fun writePassKey() {
        debug(TAG) { "Writing pass key" }
        // Suspends until the repo offers a pass key.
        val passKey = keyStateFlow.passKeyFlow.filterNotNull().first()
        // consumePassKey is reached only after a successful write, so a failed write leaves the
        // same pass key for the next attempt.
        if (lockControl()?.writeValue(passKey) != true) throw AxaLockException.WriteTimeout()
        // Moves the key state on (and the key session), so the next operation uses the next pass key.
        keyStateFlow.consumePassKey()
    }

    private suspend fun writeEKeyIfNeeded() {
        debug(TAG) { "Writing EKey" }
        // EKeyChunkWriter consumes each written chunk (or retries it); the flow ends at the first
        // null, when the key state has moved on to the pass keys.
        val retries = Ref.IntRef()
        // The IntRef is shared by reference, so retry counts updated by the writer are seen by
        // eKeyChunkAccepted on the next chunk. The flow also stops at the first chunk that
        // predicate rejects.
        keyStateFlow.eKeyChunkFlow.takeWhile { eKeyChunkAccepted(it, retries) }.filterNotNull().collect(EKeyChunkWriter(this, retries))
    }
}
