/*
 * Collects lock states and pushes the lock toward locked: it connects when the lock is
 * disconnected, asks to close it when unlocked, emits true once locked and false if the unlock was
 * cancelled.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [AxaLockState] to provide for [LockBlockingTransform].
 */
internal class LockBlockingCollector(
    private val collector: FlowCollector<Boolean>,
    private val impl: AxaLockServiceImpl,
    private val lockId: String,
    private val isPausing: Boolean
) : FlowCollector<AxaLockState> {
    override suspend fun emit(value: AxaLockState) {
        when (value) {
            is AxaLockState.Disconnected -> {
                debug("AxaLockService", "Connect from lockBlocking")
                // Connecting here lets a later Unlocked state reach the close request below.
                impl.connect(lockId)
            }
            is AxaLockState.Connected.Unlocked -> {
                if (value.cancelled) {
                    collector.emit(false)
                } else {
                    // Nothing is emitted here; the result comes only from a later Locked state.
                    impl.close(lockId, isPausing)
                }
            }
            is AxaLockState.Connected.Locked -> {
                collector.emit(true)
            }
            else -> {
                debug(tag = "AxaLockService", message = { "Waiting to be locked $lockId in $value" })
            }
        }
    }
}
