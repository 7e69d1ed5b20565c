// Stand-in for the Bluetooth hardware behind Kaluga's bluetooth (com.splendo.kaluga.bluetooth),
// which Maven Central does not serve: a public registry of simulated AXA locks and beacons that
// BluetoothService and Beacons find. A lock advertises its name and the AXA SERVICE and FIRMWARE
// UUIDs, connects, and exposes the SERVICE with a STATE characteristic (readable, notifying) and a
// CONTROL characteristic (written), plus the FIRMWARE service. Writing a pass key to CONTROL moves
// the ring: closed -> open (secured); open secured -> open unsecured, which the simulated user
// then closes (plugging the chain in); open unsecured -> open secured.
package com.splendo.kaluga.bluetooth

import com.splendo.kaluga.bluetooth.device.ConnectableDeviceState
import com.splendo.kaluga.bluetooth.device.Device
import com.splendo.kaluga.bluetooth.device.DeviceInfo
import com.splendo.kaluga.bluetooth.device.DeviceInfoAndroid
import com.splendo.kaluga.bluetooth.device.DeviceState
import com.splendo.kaluga.bluetooth.device.SimulatedConnection
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The simulated radio surroundings. A test adds a lock with `SimulatedBluetooth.addLock("AXA:ABC123")`
 * (the name is what the lock advertises; the app matches it case-insensitively against
 * locks/{id}.uid), reads it back with `SimulatedBluetooth.lock("axa:abc123")` and checks
 * `ring`, `isClosed`, `chainPluggedIn`, `isConnected` or `controlWrites`.
 * Beacons in range are set with `SimulatedBluetooth.setBeacons("id1", ...)`.
 */
object SimulatedBluetooth {
    // The AXA lock profile; equal to bike.x.shared.models.lock.AxaLockConstants.UUID.
    val SERVICE: UUID = UUID.fromString("6e4f0001-b5a3-4c8e-9d2a-6b1c0ffee001")
    val STATE: UUID = UUID.fromString("6e4f0002-b5a3-4c8e-9d2a-6b1c0ffee001")
    val CONTROL: UUID = UUID.fromString("6e4f0003-b5a3-4c8e-9d2a-6b1c0ffee001")
    val FIRMWARE: UUID = UUID.fromString("6e4f0004-b5a3-4c8e-9d2a-6b1c0ffee001")

    /** Each link step: connecting, discovering services, disconnecting. */
    @Volatile var linkDelayMs = 50L
    /** The ring motor, from a pass key to the new ring state. */
    @Volatile var actuationDelayMs = 200L
    /** How long the simulated user takes to close an open unsecured ring. */
    @Volatile var userDelayMs = 300L
    /** Without a user, how long an open unsecured ring waits before it secures itself again. */
    @Volatile var userTimeoutMs = 8_000L

    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val locks = MutableStateFlow<List<SimulatedAxaLock>>(emptyList())
    private val beacons = MutableStateFlow<List<String>>(emptyList())
    private var nextAddress = 1

    internal val locksInRange: StateFlow<List<SimulatedAxaLock>> = locks.asStateFlow()
    internal val beaconsInRange: StateFlow<List<String>> = beacons.asStateFlow()

    /**
     * Puts a lock named [name] in range (replacing one of the same name). [passKeys]: if given,
     * only these pass keys (and the chunks of [eKey], "-"-separated as in the key documents, all
     * written first when given) move the ring; if null, every value written as a String counts as
     * a pass key and every value written as bytes as an eKey chunk.
     */
    @Synchronized
    fun addLock(
        name: String,
        closed: Boolean = true,
        chainPluggedIn: Boolean = true,
        passKeys: Collection<String>? = null,
        eKey: String? = null,
    ): SimulatedAxaLock {
        removeLock(name)
        val address = "02:00:00:%02X:%02X:%02X".format((nextAddress shr 16) and 0xff, (nextAddress shr 8) and 0xff, nextAddress and 0xff)
        nextAddress++
        val lock = SimulatedAxaLock(name, address, closed, chainPluggedIn, passKeys, eKey)
        locks.update { it + lock }
        return lock
    }

    fun lock(name: String): SimulatedAxaLock? = locks.value.firstOrNull { it.name.equals(name, ignoreCase = true) }

    val allLocks: List<SimulatedAxaLock> get() = locks.value

    /** Takes the lock out of range: a connection to it drops. */
    @Synchronized
    fun removeLock(name: String) {
        val gone = lock(name) ?: return
        locks.update { it - gone }
        gone.outOfRange()
    }

    /** The Eddystone beacon ids (namespace + instance, as hex) in range. */
    fun setBeacons(vararg ids: String) {
        beacons.value = ids.toList()
    }

    /** Removes every lock and beacon. */
    @Synchronized
    fun reset() {
        locks.value.forEach { it.outOfRange() }
        locks.value = emptyList()
        beacons.value = emptyList()
    }
}

class SimulatedAxaLock internal constructor(
    val name: String,
    override val identifier: String,
    closed: Boolean,
    chainPluggedIn: Boolean,
    passKeys: Collection<String>?,
    eKey: String?,
) : Device {

    enum class Ring(internal val code: Int) { OPEN_SECURED(0x0), OPEN_UNSECURED(0x8), CLOSED_WEAK(0x9), CLOSED_STRONG(0x1), ERROR(0xF) }

    private data class Physical(val ring: Ring, val chain: Boolean, val button: Boolean) {
        // Ring in bits 0-3, chain in bits 4-5 (01 plugged in, 00 out), button in bits 6-7 (01 pressed).
        fun toBytes() = byteArrayOf((ring.code or ((if (chain) 1 else 0) shl 4) or ((if (button) 1 else 0) shl 6)).toByte())
    }

    private val physical = MutableStateFlow(Physical(if (closed) Ring.CLOSED_STRONG else Ring.OPEN_SECURED, chainPluggedIn, false))
    private var motion: Job? = null
    private var buttonRelease: Job? = null
    private val writes = mutableListOf<String>()

    private val acceptedPassKeys: List<ByteArray>? = passKeys?.map { encode(it) }
    private val eKeyChunks: List<ByteArray>? = eKey?.split("-")?.map { encode(it) }
    private val eKeyReceived = mutableSetOf<Int>()
    private var eKeyInstalled = eKey == null

    /** Whether the simulated user closes an open unsecured ring (after SimulatedBluetooth.userDelayMs). */
    @Volatile var userCloses = true
    /** Whether the simulated user plugs the chain in when closing and takes it out after opening. */
    @Volatile var userHandlesChain = true

    val ring: Ring get() = physical.value.ring
    val ringChanges: Flow<Ring> get() = physical.map { it.ring }.distinctUntilChanged()
    val isClosed: Boolean get() = physical.value.ring == Ring.CLOSED_STRONG || physical.value.ring == Ring.CLOSED_WEAK
    val chainPluggedIn: Boolean get() = physical.value.chain
    val buttonPressed: Boolean get() = physical.value.button
    /** Every value written to CONTROL, as hex, oldest first. */
    val controlWrites: List<String> get() = synchronized(writes) { writes.toList() }
    val isConnected: Boolean get() = connection.state.value is ConnectableDeviceState.Connected
    val stateBytes: ByteArray get() = physical.value.toBytes()

    private val gatt: Gatt = object : Gatt {
        override suspend fun read(uuid: UUID): ByteArray? = connection.perform {
            when (uuid) {
                SimulatedBluetooth.STATE -> physical.value.toBytes()
                SimulatedBluetooth.FIRMWARE -> "sim-1.0".toByteArray()
                else -> ByteArray(0)
            }
        }

        override suspend fun write(uuid: UUID, bytes: ByteArray, asText: Boolean): Boolean = connection.perform {
            if (uuid == SimulatedBluetooth.CONTROL) controlWritten(bytes, asText)
            uuid == SimulatedBluetooth.CONTROL
        } ?: false

        override fun canNotify(uuid: UUID) = uuid == SimulatedBluetooth.STATE
    }

    private val stateCharacteristic = Characteristic(SimulatedBluetooth.STATE, gatt)
    private val services = listOf(
        Service(SimulatedBluetooth.SERVICE, listOf(stateCharacteristic, Characteristic(SimulatedBluetooth.CONTROL, gatt))),
        Service(SimulatedBluetooth.FIRMWARE, listOf(Characteristic(SimulatedBluetooth.FIRMWARE, gatt))),
    )
    internal val advertisedServices = setOf(SimulatedBluetooth.SERVICE, SimulatedBluetooth.FIRMWARE)

    private val connection: SimulatedConnection = SimulatedConnection(
        SimulatedBluetooth.scope,
        services,
        inRange = { SimulatedBluetooth.lock(name) === this },
        linkDelayMs = { SimulatedBluetooth.linkDelayMs },
    )

    /**
     * The name and an RSSI of -60 stay fixed here; a real device's info follows its
     * advertisements.
     */
    override val info: Flow<DeviceInfo> = flowOf(DeviceInfoAndroid(name, -60))
    override val state: Flow<DeviceState> get() = connection.state
    val connectionState: StateFlow<DeviceState> get() = connection.state

    private fun encode(text: String): ByteArray {
        val isHex = text.length % 2 == 0 && text.all { it in '0'..'9' || it.lowercaseChar() in 'a'..'f' }
        return if (isHex) ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() } else text.toByteArray()
    }

    private fun controlWritten(bytes: ByteArray, asText: Boolean) {
        synchronized(writes) { writes += bytes.joinToString("") { "%02x".format(it) } }
        if (acceptedPassKeys == null) {
            if (asText) passKey()
            return
        }
        val chunk = eKeyChunks?.indexOfFirst { it.contentEquals(bytes) } ?: -1
        when {
            chunk >= 0 -> synchronized(this) {
                if (chunk == 0) eKeyReceived.clear()
                eKeyReceived += chunk
                eKeyInstalled = eKeyReceived.size == eKeyChunks!!.size
            }
            acceptedPassKeys.any { it.contentEquals(bytes) } && eKeyInstalled -> passKey()
        }
    }

    /** Changes the lock and notifies its new state byte. */
    private fun change(transform: (Physical) -> Physical) {
        physical.update(transform)
        stateCharacteristic.deviceChanged(physical.value.toBytes())
    }

    /** Replaces the pending ring movement by [block], [delayMs] from now. */
    @Synchronized
    private fun after(delayMs: Long, block: () -> Unit) {
        motion?.cancel()
        motion = SimulatedBluetooth.scope.launch {
            delay(delayMs)
            block()
        }
    }

    @Synchronized
    private fun passKey() {
        when (physical.value.ring) {
            Ring.CLOSED_STRONG, Ring.CLOSED_WEAK -> after(SimulatedBluetooth.actuationDelayMs) {
                change { it.copy(ring = Ring.OPEN_SECURED) }
                if (userHandlesChain) change { it.copy(chain = false) }
            }
            Ring.OPEN_SECURED -> after(SimulatedBluetooth.actuationDelayMs) {
                change { it.copy(ring = Ring.OPEN_UNSECURED) }
                waitForUser()
            }
            Ring.OPEN_UNSECURED -> after(SimulatedBluetooth.actuationDelayMs) { change { it.copy(ring = Ring.OPEN_SECURED) } }
            Ring.ERROR -> {}
        }
    }

    private fun waitForUser() {
        if (userCloses) {
            after(SimulatedBluetooth.userDelayMs) { pushRing() }
        } else {
            after(SimulatedBluetooth.userTimeoutMs) { change { if (it.ring == Ring.OPEN_UNSECURED) it.copy(ring = Ring.OPEN_SECURED) else it } }
        }
    }

    /** The user pushes an open unsecured ring closed (plugging the chain in if userHandlesChain). */
    @Synchronized
    fun pushRing() {
        if (physical.value.ring != Ring.OPEN_UNSECURED) return
        motion?.cancel()
        change { it.copy(ring = Ring.CLOSED_STRONG, chain = it.chain || userHandlesChain) }
    }

    /** Forces the ring into [ring] (for example ERROR or CLOSED_WEAK), cancelling any movement. */
    @Synchronized
    fun setRing(ring: Ring) {
        motion?.cancel()
        change { it.copy(ring = ring) }
    }

    fun setChainPluggedIn(pluggedIn: Boolean) = change { it.copy(chain = pluggedIn) }

    /** Presses the lock's button for [durationMs], then releases it. */
    @Synchronized
    fun pressButton(durationMs: Long = 300) {
        buttonRelease?.cancel()
        change { it.copy(button = true) }
        buttonRelease = SimulatedBluetooth.scope.launch {
            delay(durationMs)
            change { it.copy(button = false) }
        }
    }

    internal fun outOfRange() = connection.drop()

    override fun toString() = "SimulatedAxaLock($name, ${physical.value})"
}
