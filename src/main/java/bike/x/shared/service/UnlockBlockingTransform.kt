/*
 * Feeds each lock state from the flow into an UnlockBlockingCollector bound to this Unit
 * collector, the service and the lock id, suspending until the source flow ends.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.unlockBlockingTransform(
    flow: Flow<AxaLockState>,
    impl: AxaLockServiceImpl,
    lockId: String
) {
    flow.collect(
        UnlockBlockingCollector(
            collector = this,
            impl = impl,
            lockId = lockId,
        )
    )
}
