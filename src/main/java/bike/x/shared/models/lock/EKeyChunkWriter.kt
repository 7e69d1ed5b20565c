/*
 * Writes each collected eKey chunk to the lock under a timeout and records the outcome in shared
 * state. On success the manager's key state consumes the chunk and the shared retry counter resets
 * to zero. On any exception, including a timeout, the key state is told to retry that chunk and
 * the counter grows, which eKeyChunkAccepted checks against three.
 */
package bike.x.shared.models.lock

import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeout
import kotlin.jvm.internal.Ref

internal class EKeyChunkWriter(
    private val manager: AxaLockManager,
    private val retries: Ref.IntRef
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        debug("AxaLockManager") { "Using eKey chunk: " + value }

        try {
            // A stalled write raises TimeoutCancellationException, which is an Exception, so it
            // lands in the retry branch.
            withTimeout(AxaLockManager.WRITE_TIMEOUT_MS) {
                writeEKeyChunk(manager, value.asByteArray())
            }
            debug("AxaLockManager") { "eKey chunk has been written successful" }
            manager.keyStateFlow.consumeEKeyChunk()
            retries.element = 0
        } catch (exception: Exception) {
            debug("AxaLockManager") { "eKey chunk write exception $exception" }
            manager.keyStateFlow.retryEKeyChunk()
            retries.element++
        }
    }
}
