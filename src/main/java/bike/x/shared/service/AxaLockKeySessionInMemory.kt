package bike.x.shared.service

import com.splendo.kaluga.base.collections.ConcurrentMutableMap
import com.splendo.kaluga.base.collections.concurrentMutableMapOf
import com.splendo.kaluga.logging.debug

/**
 * Implementation of the [AxaLockKeySessionService] based on an in-memory cache.
 */
class AxaLockKeySessionInMemory : AxaLockKeySessionService {

    private companion object {
        const val TAG = "AxaLockSessionInMemory"
    }

    /**
     * Keyed by lock id, so each lock keeps its own session independently.
     */
    private val cache: ConcurrentMutableMap<String, AxaLockKeySession> = concurrentMutableMapOf()

    /**
     * Only an Active session is advanced; a missing or New entry is left untouched, so inc before
     * initialize does nothing.
     */
    private fun <K> MutableMap<K, AxaLockKeySession>.inc(
        key: K
    ) {
        this[key].let {
            if (it is AxaLockKeySession.Active) {
                set(key, it.copy(passKeyIndex = it.passKeyIndex + 1))
            }
        }
    }

    override fun initialize(
        lockId: String,
        keyId: String,
    ) {
        debug(TAG, "initialize(): lock $lockId, key: $keyId")
        // Starts the passkey index at 0 and replaces any earlier session for this lock, so a
        // repeated initialize resets the count.
        cache[lockId] = AxaLockKeySession.Active(keyId, 0)
    }

    /**
     * Increment the passkey index by 1.
     * Should be invoked if a passkey was sent to the lock.
     */
    override fun inc(lockId: String) {
        debug(TAG, "inc(): lock $lockId")
        cache.inc(lockId)
    }

    /**
     * Clear the existing session.
     * Should be invoked when disconnecting from the lock.
     */
    override fun clear(lockId: String) {
        debug(TAG, "clear(): lock $lockId")
        cache.remove(lockId)
    }

    override fun get(lockId: String): AxaLockKeySession {
        debug(TAG, "get(): lock $lockId")
        // A lock with no entry, or one removed by clear, reads as New rather than null.
        return cache[lockId] ?: AxaLockKeySession.New
    }
}
