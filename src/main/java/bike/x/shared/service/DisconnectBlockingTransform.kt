/*
 * Collects a lock-state flow with DisconnectBlockingCollector, emitting Unit to this collector
 * whenever the lock is seen disconnected.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Unit>.disconnectBlockingTransform(
    flow: Flow<AxaLockState>,
    impl: AxaLockServiceImpl,
    lockId: String,
) = flow.collect(DisconnectBlockingCollector(this, impl, lockId))
