/*
 * Pushes one lock toward Disconnected by requesting a disconnect on any Connected state, and
 * signals the downstream collector with Unit once Disconnected arrives; other states are only
 * logged.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.flow.FlowCollector

internal class DisconnectBlockingCollector(
    private val collector: FlowCollector<Unit>,
    private val impl: AxaLockServiceImpl,
    private val lockId: String,
) : FlowCollector<AxaLockState> {
    override suspend fun emit(value: AxaLockState) {
        when (value) {
            is AxaLockState.Connected -> impl.disconnect(lockId)
            is AxaLockState.Disconnected -> collector.emit(Unit)
            else -> debug("AxaLockService") { "Waiting to be disconnected $lockId in $value" }
        }
    }
}
