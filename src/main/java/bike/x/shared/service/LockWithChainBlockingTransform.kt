/*
 * Holds a lock-state flow with its lock id and pause flag. Collecting it feeds every state through
 * LockWithChainBlockingCollector into a Boolean collector.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LockWithChainBlockingTransform(
    private val flow: Flow<AxaLockState>,
    private val impl: AxaLockServiceImpl,
    private val lockId: String,
    private val isPause: Boolean,
) {
    /**
     * Suspends until the state flow ends or is cancelled.
     */
    suspend fun collectInto(collector: FlowCollector<Boolean>) {
        flow.collect(LockWithChainBlockingCollector(collector, impl, lockId, isPause))
    }
}
