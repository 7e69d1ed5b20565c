/*
 * Holds the key-delivery state for a lock by turning a stream of locks into the lowest-sequence
 * key, then stepping through its eKey chunks and pass keys. Two flows derived from the current
 * state, eKeyChunkFlow and passKeyFlow, each emit null when the other kind of key is active.
 * Callers move forward by calling the consume or retry methods after each value is used, and every
 * state change goes through takeAndChangeState. When the last eKey chunk is consumed, the key is
 * deactivated and a session is started. Each non-final pass key then increments that session.
 */
package bike.x.shared.models.lock

import bike.x.shared.models.data.Lock
import bike.x.shared.models.data.LockKey
import bike.x.shared.service.AxaLockKeySessionService
import bike.x.shared.service.KeysService
import com.splendo.kaluga.base.state.HotStateFlowRepo
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.CoroutineContext

/** @see AxaLockKeyState */
class AxaLockKeyRepo(
    private val lockFlow: Flow<Lock?>,
    override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate,
) : HotStateFlowRepo<AxaLockKeyState>(initialState = { AxaLockKeyState.NoKeysAvailable }), KoinComponent {

    private companion object {
        const val TAG = "AxaLockKeyRepo"
    }

    private val keysService: KeysService by inject()

    private val keySession: AxaLockKeySessionService by inject()

    // Keys of the latest non-null lock. flatMapLatest drops the previous lock's key flow when a
    // new lock arrives, and empty key lists are skipped, so nothing is emitted until keys exist.
    private val keys: Flow<List<LockKey>> = lockFlow
        .filterNotNull()
        .flatMapLatest { it.keys }
        .filter { it.isNotEmpty() }

    // Picks the key with the smallest sequence. For example, sequences 3, 1 and 2 select key 1.
    // The empty-list filter above keeps minByOrNull from returning null.
    private val firstActiveKey: Flow<LockKey?> = keys
        .mapLatest {
            it.sortedBy { it.sequence }.forEach {
                debug(TAG, "*** Key #${it.sequence} $it")
            }
            it.minByOrNull { key -> key.sequence }
        }

    // Collects firstActiveKey for the repo's lifetime only to log each selected key.
    init {
        launch {
            firstActiveKey.collectLatest {
                debug(TAG, "*** Collected Key# ${it?.sequence} $it")
            }
        }
    }

    suspend fun loadNextValidKey(): AxaLockKeyState = takeAndChangeState {
        it.loadNextKey(firstActiveKey)
    }

    suspend fun loadKey(key: Flow<LockKey?>, passKeyIndex: Int): AxaLockKeyState = takeAndChangeState {
        it.loadKey(key, passKeyIndex)
    }

    // A pass-key state emits null so collectors can drop a stale chunk. All other non-chunk states
    // emit nothing.
    val eKeyChunkFlow: Flow<String?>
        get() = transformLatest { state ->
            when (state) {
                is AxaLockKeyState.ValidKey.EKeyChunkAvailable -> emit(state.chunk)
                is AxaLockKeyState.ValidKey.PassKeyAvailable -> emit(null)
                else -> debug(TAG, "Waiting for valid key")
            }
        }

    // Only applies when the current state is EKeyChunkAvailable. With 3 chunks, indices 0 and 1
    // advance via next. Index 2 is the last, so the key is deactivated, a session is initialised
    // with its uid, and done is returned.
    suspend fun consumeEKeyChunk(): AxaLockKeyState = takeAndChangeState<AxaLockKeyState.ValidKey.EKeyChunkAvailable> {
        when {
            it.chunkIndex < (it.key.eKeyChunkList.size - 1) -> it.next
            else -> {
                debug(TAG, "All eKey chunks are consumed!")
                deactivateKeys(arrayOf(it.key))
                initSession(it.key.uid)
                it.done
            }
        }
    }

    suspend fun retryEKeyChunk(): AxaLockKeyState = takeAndChangeState<AxaLockKeyState.ValidKey.EKeyChunkAvailable> {
        it.retry
    }

    val passKeyFlow: Flow<String?>
        get() = transformLatest { state ->
            when (state) {
                is AxaLockKeyState.ValidKey.PassKeyAvailable -> emit(state.passKey)
                is AxaLockKeyState.ValidKey.EKeyChunkAvailable -> emit(null)
                else -> debug(TAG, "Waiting for valid key...")
            }
        }

    // With 2 pass keys, index 0 increments the session and moves to index 1. Index 1 is the last,
    // so the next key is loaded from firstActiveKey.
    suspend fun consumePassKey(): AxaLockKeyState = takeAndChangeState<AxaLockKeyState.ValidKey.PassKeyAvailable> {
        when {
            it.passKeyIndex < (it.key.passKeyList.size - 1) -> {
                updateSession()
                it.next
            }
            else -> it.loadNextKey(firstActiveKey)
        }
    }

    suspend fun retryPassKey(): AxaLockKeyState = takeAndChangeState<AxaLockKeyState.ValidKey.PassKeyAvailable> {
        it.retry
    }

    class AxaLockKeyError : Exception()

    // Reads the current lock once and throws AxaLockKeyError if the flow completes empty or its
    // first value is null.
    private suspend fun getLockId(): String {
        return lockFlow.firstOrNull()?.uid ?: throw AxaLockKeyError()
    }

    private suspend fun initSession(keyId: String) {
        keySession.initialize(getLockId(), keyId)
    }

    private suspend fun updateSession() {
        keySession.inc(getLockId())
    }

    // A failure to get the lock id is logged, not rethrown. The service call runs in a separate
    // coroutine, so the state change does not wait for it.
    private suspend fun deactivateKeys(keys: Array<LockKey>) {
        try {
            debug(TAG, "Will get lockId to deactivate keys")

            val lockId = getLockId()

            debug(TAG, "Will deactivate keys: ${keys.joinToString(",")} for $lockId")

            launch {
                keysService.deactivateKeys(lockId, keys.asList())
            }
        } catch (exception: Exception) {
            debug(TAG, "Can't deactivate key: $exception")
        }
    }
}
