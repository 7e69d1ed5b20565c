package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits true once the lock is locked and false when unlocking was cancelled.
 */
internal class LockBlockingTransform(
    private val flow: Flow<AxaLockState>,
    private val impl: AxaLockServiceImpl,
    private val lockId: String,
    private val isPausing: Boolean
) {
    /**
     * Suspends while the state flow is collected, so it only returns when that flow completes.
     */
    suspend operator fun invoke(collector: FlowCollector<Boolean>) =
        flow.collect(LockBlockingCollector(collector, impl, lockId, isPausing))
}
