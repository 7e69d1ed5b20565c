/*
 * Drives one AXA lock toward locked as its states arrive: it reconnects when disconnected, asks it
 * to close when unlocked, and emits true once it is locked. A cancelled unlock emits false
 * instead. Nothing stops collection after an emission.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.flow.FlowCollector

internal class LockWithChainBlockingCollector(
    private val collector: FlowCollector<Boolean>,
    private val impl: AxaLockServiceImpl,
    private val lockId: String,
    private val isPause: Boolean,
) : FlowCollector<AxaLockState> {

    override suspend fun emit(value: AxaLockState) {
        when {
            value is AxaLockState.Disconnected -> {
                debug("AxaLockService", "Connect from lockWithChainBlocking")
                impl.connect(lockId)
            }
            value is AxaLockState.Connected.Unlocked -> {
                // A cancelled unlock ends the attempt with false instead of asking to close again.
                if (value.cancelled) {
                    collector.emit(false)
                } else {
                    impl.close(lockId, isPause)
                }
            }
            // When it is locked without the chain and not a pause, nothing is emitted, so waiting
            // goes on.
            value is AxaLockState.Connected.Locked -> {
                // a pause lock does not need the chain to be plugged in
                if (isPause || value.isChainPluggedIn()) {
                    collector.emit(true)
                }
            }
            else -> {
                // Any other state is only logged and the caller keeps waiting.
                debug("AxaLockService") { "Waiting to be locked $lockId in $value with chain" }
            }
        }
    }
}
