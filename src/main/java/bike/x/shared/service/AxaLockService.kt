package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.newSingleThreadContext

/**
 * Service to interact with and control locks.
 */
@Suppress("KDocMissingDocumentation")
interface AxaLockService {

    fun start()

    fun stop()

    fun get(lockId: String): Flow<AxaLockState?>

    /**
     * Emits per lock whether locking is currently paused.
     */
    fun isLockPausing(lockId: String): Flow<Boolean>

    suspend fun connectBlocking(lockId: String)

    suspend fun disconnectBlocking(lockId: String)

    /**
     * Lock a lock.
     * @return true if the lock was locked, false if the locking was paused
     */
    suspend fun lockBlocking(
        lockId: String, isPausing: Boolean
    ): Boolean

    /**
     * Like lockBlocking, returns whether the lock ended up locked rather than paused.
     */
    suspend fun lockWithChainBlocking(
        lockId: String, isPause: Boolean
    ): Boolean

    suspend fun unlockBlocking(lockId: String)
}

/**
 * A single thread, so coroutines on this dispatcher never run at the same time.
 */
val axaLockServiceContext: ExecutorCoroutineDispatcher = newSingleThreadContext("AxaLockServiceContext")
