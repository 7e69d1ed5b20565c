/*
 * Drives one AXA lock toward unlocked as its states arrive. It reconnects when disconnected, asks
 * the lock to open when locked, and emits Unit once unlocked. Other states are only logged.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.flow.FlowCollector

internal class UnlockBlockingCollector(
    private val collector: FlowCollector<Unit>,
    private val impl: AxaLockServiceImpl,
    private val lockId: String,
) : FlowCollector<AxaLockState> {

    override suspend fun emit(value: AxaLockState) {
        when (value) {
            is AxaLockState.Disconnected -> {
                debug("AxaLockService", "Connect from unlockBlocking")
                impl.connect(lockId)
            }
            is AxaLockState.Connected.Locked -> {
                // Every Locked state that arrives sends another open request, so repeated Locked
                // states repeat it.
                impl.open(lockId)
            }
            is AxaLockState.Connected.Unlocked -> {
                // we are unlocked, unlocking busy wait is done
                collector.emit(Unit)
            }
            else -> {
                // Nothing is emitted here, so the collector waits for the next state.
                debug("AxaLockService") { "Waiting to be unlocked $lockId in $value" }
            }
        }
    }
}
