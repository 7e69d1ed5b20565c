/*
 * Drives one lock toward a connected state while watching its state stream, and signals the
 * downstream collector once the lock reports Connected.Locked or Connected.Unlocked.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectBlockingCollector(
    private val collector: FlowCollector<Unit>,
    private val impl: AxaLockServiceImpl,
    private val lockId: String,
) : FlowCollector<AxaLockState> {
    override suspend fun emit(value: AxaLockState) {
        when (value) {
            is AxaLockState.Disconnected -> {
                debug("AxaLockService") { "Connect from connectBlocking" }
                // Each Disconnected emission sends another connect request, so repeated
                // disconnects are retried.
                impl.connect(lockId)
            }

            is AxaLockState.Connected.Unlocked, is AxaLockState.Connected.Locked -> collector.emit(Unit)
            else -> debug("AxaLockService") { "Waiting to be connected $lockId in $value" }
        }
    }
}
