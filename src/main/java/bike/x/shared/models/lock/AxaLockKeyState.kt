package bike.x.shared.models.lock

import bike.x.shared.models.data.LockKey
import com.splendo.kaluga.base.state.KalugaState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Which part of a lock key is to be written next: the eKey chunks one by one, then the pass keys
 * one by one. States are compared by identity, so a retry re-emits the same chunk or pass key.
 */
sealed class AxaLockKeyState : KalugaState {

    companion object {
        /** How long a key lookup may take before the state gives up on it. */
        const val KEY_TIMEOUT_MS = 10_000L
    }

    /** Starts over with the first eKey chunk of the first key [key] gives, if any. */
    fun loadNextKey(key: Flow<LockKey?>) = suspend {
        // A timeout, an empty flow and a null first key all give NoKeysAvailable; a key with an
        // empty first chunk goes straight to its pass keys.
        withTimeoutOrNull(KEY_TIMEOUT_MS) { key.firstOrNull() }?.let { eKeyChunkOrPassKey(it) } ?: NoKeysAvailable
    }

    /** Resumes a key whose eKey was written before, at the pass key [passKeyIndex]. */
    fun loadKey(key: Flow<LockKey?>, passKeyIndex: Int) = suspend {
        // Same fallbacks as loadNextKey; an index past the last pass key also gives
        // NoKeysAvailable.
        withTimeoutOrNull(KEY_TIMEOUT_MS) { key.firstOrNull() }?.let { passKeyOrNone(it, passKeyIndex) } ?: NoKeysAvailable
    }

    object NoKeysAvailable : AxaLockKeyState()

    sealed class ValidKey(val key: LockKey) : AxaLockKeyState() {

        class EKeyChunkAvailable(val chunk: String, val chunkIndex: Int, key: LockKey) : ValidKey(key) {
            /**
             * Throws IndexOutOfBoundsException past the last chunk; call done instead once
             * chunkIndex is the last index.
             */
            val next = suspend { EKeyChunkAvailable(key.eKeyChunkList[chunkIndex + 1], chunkIndex + 1, key) }
            val done = suspend { passKeyOrNone(key, 0) }
            val retry = suspend { EKeyChunkAvailable(chunk, chunkIndex, key) }
            override fun toString() = "EKeyChunkAvailable(#$chunkIndex of ${key.uid})"
        }

        class PassKeyAvailable(val passKey: String, val passKeyIndex: Int, key: LockKey) : ValidKey(key) {
            val next = suspend { passKeyOrNone(key, passKeyIndex + 1) }
            val retry = suspend { PassKeyAvailable(passKey, passKeyIndex, key) }
            override fun toString() = "PassKeyAvailable(#$passKeyIndex of ${key.uid})"
        }
    }
}

/**
 * A first chunk that is null, empty or missing sends the key straight to pass key 0.
 */
private fun eKeyChunkOrPassKey(key: LockKey): AxaLockKeyState =
    if (key.eKeyChunkList.firstOrNull().isNullOrEmpty()) passKeyOrNone(key, 0)
    else AxaLockKeyState.ValidKey.EKeyChunkAvailable(key.eKeyChunkList[0], 0, key)

private fun passKeyOrNone(key: LockKey, index: Int): AxaLockKeyState =
    key.passKeyList.getOrNull(index)?.let { AxaLockKeyState.ValidKey.PassKeyAvailable(it, index, key) }
        ?: AxaLockKeyState.NoKeysAvailable
