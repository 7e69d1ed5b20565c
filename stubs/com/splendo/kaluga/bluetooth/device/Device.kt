// Stand-in for Kaluga's bluetooth devices (com.splendo.kaluga.bluetooth.device), which Maven
// Central does not serve: a device with its advertised info and a connection state machine
// (Disconnected -> Connecting -> Connected.NoServices -> Discovering -> Idle, with HandlingAction
// around each read and write, and Disconnecting). The devices themselves are simulated: see
// com.splendo.kaluga.bluetooth.SimulatedBluetooth.
package com.splendo.kaluga.bluetooth.device

import com.splendo.kaluga.bluetooth.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface Device {
    /** The platform identifier (on Android, the device address). */
    val identifier: String
    val info: Flow<DeviceInfo>
    val state: Flow<DeviceState>
}

interface DeviceInfo {
    val name: String?
    val rssi: Int
}

class DeviceInfoAndroid(override val name: String?, override val rssi: Int) : DeviceInfo {
    override fun toString() = "DeviceInfo(name=$name, rssi=$rssi)"

    companion object {
        /** The canonical string form of an identifier or advertised value: trimmed, upper case. */
        fun getStringValue(key: String): String = key.trim().uppercase()
    }
}

sealed interface DeviceState {
    sealed interface Connected : DeviceState {
        suspend fun startDisconnecting()
    }

    sealed interface Disconnected : DeviceState {
        /** [reconnectionAttempts]: ignored by the simulated devices, which connect at the first try. */
        suspend fun startConnecting(reconnectionAttempts: Int? = null)
    }
}

sealed interface ConnectableDeviceState : DeviceState {
    sealed interface Connected : ConnectableDeviceState, DeviceState.Connected {
        val services: List<Service>

        /** Handles a disconnect that already happened (the link dropped). */
        suspend fun startDisconnected()

        interface NoServices : Connected {
            suspend fun startDiscovering()
        }
        interface Discovering : Connected
        interface Idle : Connected
        interface HandlingAction : Connected
    }

    interface Connecting : ConnectableDeviceState {
        suspend fun handleCancel()
    }
    interface Disconnecting : ConnectableDeviceState
    interface Disconnected : ConnectableDeviceState, DeviceState.Disconnected
}

/**
 * The connection state machine of one simulated device. Discovery finds [services]; [inRange]
 * says whether the device can be reached now; each link step (connect, discover, disconnect)
 * takes [linkDelayMs], waited in [scope]. Reads and writes go through [perform].
 */
internal class SimulatedConnection(
    private val scope: CoroutineScope,
    private val services: List<Service>,
    private val inRange: () -> Boolean,
    private val linkDelayMs: () -> Long,
) {
    private val mutableState = MutableStateFlow<DeviceState>(DisconnectedImpl())
    val state: StateFlow<DeviceState> = mutableState
    private val actions = Mutex()
    private val guard = Any()
    private var step: Job? = null

    /** Moves to [next] if the state is still [expected] (any state if null), then runs [then]. */
    private fun advance(expected: DeviceState?, next: DeviceState, then: (suspend () -> Unit)? = null) = synchronized(guard) {
        if (expected != null && state.value !== expected) return@synchronized
        step?.cancel()
        if (next is ConnectableDeviceState.Disconnected) services.forEach { s -> s.characteristics.forEach { it.disconnected() } }
        mutableState.value = next
        step = then?.let { scope.launch { it() } }
    }

    fun connect() {
        val current = state.value as? ConnectableDeviceState.Disconnected ?: return
        val connecting = ConnectingImpl()
        advance(current, connecting) {
            delay(linkDelayMs())
            if (inRange()) {
                // Services are discovered on their own right after connecting.
                val connected = NoServicesImpl()
                advance(connecting, connected) { discover(connected) }
            } else {
                advance(connecting, DisconnectedImpl())
            }
        }
    }

    private fun discover(from: ConnectableDeviceState.Connected.NoServices) {
        val discovering = DiscoveringImpl()
        advance(from, discovering) {
            delay(linkDelayMs())
            advance(discovering, IdleImpl())
        }
    }

    fun disconnect() {
        val current = state.value as? ConnectableDeviceState.Connected ?: return
        val disconnecting = DisconnectingImpl()
        advance(current, disconnecting) {
            delay(linkDelayMs())
            advance(disconnecting, DisconnectedImpl())
        }
    }

    /** The link is gone (out of range or dropped): straight to Disconnected. */
    fun drop() {
        if (state.value !is ConnectableDeviceState.Disconnected) advance(null, DisconnectedImpl())
    }

    /** Runs [action] as a GATT operation while connected and idle; null when it cannot run. */
    suspend fun <T> perform(action: suspend () -> T): T? = actions.withLock {
        val idle = state.value as? ConnectableDeviceState.Connected.Idle ?: return@withLock null
        val handling = HandlingActionImpl()
        advance(idle, handling)
        try {
            action()
        } finally {
            advance(handling, IdleImpl())
        }
    }

    private abstract inner class ConnectedImpl : ConnectableDeviceState.Connected {
        override val services: List<Service> get() = this@SimulatedConnection.services
        override suspend fun startDisconnecting() = disconnect()
        override suspend fun startDisconnected() = drop()
        override fun toString() = this::class.simpleName ?: "Connected"
    }

    private inner class NoServicesImpl : ConnectedImpl(), ConnectableDeviceState.Connected.NoServices {
        override val services: List<Service> get() = emptyList()
        override suspend fun startDiscovering() = discover(this)
    }
    private inner class DiscoveringImpl : ConnectedImpl(), ConnectableDeviceState.Connected.Discovering {
        override val services: List<Service> get() = emptyList()
    }
    private inner class IdleImpl : ConnectedImpl(), ConnectableDeviceState.Connected.Idle
    private inner class HandlingActionImpl : ConnectedImpl(), ConnectableDeviceState.Connected.HandlingAction

    private inner class ConnectingImpl : ConnectableDeviceState.Connecting {
        override suspend fun handleCancel() = advance(this, DisconnectedImpl())
        override fun toString() = "Connecting"
    }
    private inner class DisconnectingImpl : ConnectableDeviceState.Disconnecting {
        override fun toString() = "Disconnecting"
    }
    private inner class DisconnectedImpl : ConnectableDeviceState.Disconnected {
        override suspend fun startConnecting(reconnectionAttempts: Int?) = connect()
        override fun toString() = "Disconnected"
    }
}
