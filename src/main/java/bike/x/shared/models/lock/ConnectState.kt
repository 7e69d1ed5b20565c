/*
 * Moves a Bluetooth device toward a connection. A disconnected device starts connecting, and an
 * idle connected device emits Unit to the collector. Every other state only logs that it is
 * waiting.
 */
package bike.x.shared.models.lock

import com.splendo.kaluga.bluetooth.device.ConnectableDeviceState
import com.splendo.kaluga.bluetooth.device.DeviceState
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Unit>.connectState(state: DeviceState) {
    debug("AxaLockManager") { "Connecting $state" }
    if (state is ConnectableDeviceState.Disconnected) state.startConnecting(null)
    else if (state is ConnectableDeviceState.Connected.Idle) emit(Unit)
    else debug("AxaLockManager") { "Waiting to connect..." }
}
