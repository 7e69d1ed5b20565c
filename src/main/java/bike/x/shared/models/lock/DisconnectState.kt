/*
 * Moves a Bluetooth device toward disconnection. A connected device starts disconnecting and a
 * connecting one is cancelled. Only a disconnected device emits Unit, so a collector receives a
 * value only once disconnection has finished.
 */
package bike.x.shared.models.lock

import com.splendo.kaluga.bluetooth.device.ConnectableDeviceState
import com.splendo.kaluga.bluetooth.device.DeviceState
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Unit>.disconnectState(state: DeviceState) {
    debug("AxaLockManager") { "Disconnecting $state" }
    if (state is ConnectableDeviceState.Connected) state.startDisconnected()
    else if (state is ConnectableDeviceState.Connecting) state.handleCancel()
    else if (state is ConnectableDeviceState.Disconnected) emit(Unit)
    // Disconnecting and not connectable states need no action
}
