// Stand-in for Kaluga's bluetooth (com.splendo.kaluga.bluetooth), which Maven Central does not
// serve: scanning, services, characteristics and the flow helpers the app uses, over simulated
// AXA lock devices (see SimulatedBluetooth for how a test adds locks and reads their state).
package com.splendo.kaluga.bluetooth

import com.splendo.kaluga.bluetooth.device.Device
import com.splendo.kaluga.bluetooth.device.DeviceInfo
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

interface BluetoothService {
    /** The devices found since scanning started, each advertising one of the scanned services. */
    fun devices(): Flow<List<Device>>

    /** Starts scanning for devices advertising any of [filter] (every device if empty). */
    fun startScanning(filter: Set<UUID> = emptySet())
}

class BluetoothBuilder {
    fun create(): BluetoothService = SimulatedScanner()
}

/** Scans the devices registered in [SimulatedBluetooth]. */
private class SimulatedScanner : BluetoothService {
    // null while not scanning; found devices stay listed until they leave range.
    private val scanFilter = MutableStateFlow<Set<UUID>?>(null)

    override fun devices(): Flow<List<Device>> = combine(scanFilter, SimulatedBluetooth.locksInRange) { filter, locks ->
        if (filter == null) emptyList() else locks.filter { lock -> filter.isEmpty() || lock.advertisedServices.any { it in filter } }
    }.distinctUntilChanged()

    override fun startScanning(filter: Set<UUID>) {
        scanFilter.value = filter
    }
}

/** The device with [identifier] in each list, or null while it is not found. */
operator fun Flow<List<Device>>.get(identifier: String): Flow<Device?> =
    map { devices -> devices.firstOrNull { it.identifier == identifier } }.distinctUntilChanged()

fun Flow<Device?>.info(): Flow<DeviceInfo> = transformLatest { device -> device?.let { emitAll(it.info) } }

val UUID.uuidString: String get() = toString()

class Service internal constructor(val uuid: UUID, val characteristics: List<Characteristic>) {
    override fun toString() = "Service($uuid)"
}

/**
 * A GATT attribute: a flow of its last known value ([R]), written as [W]. Reads and writes go to
 * the device through [gatt].
 */
abstract class Attribute<R, W> internal constructor(val uuid: UUID, initial: R) : Flow<R> {
    protected val value = MutableStateFlow(initial)

    override suspend fun collect(collector: FlowCollector<R>) = value.collect(collector)

    abstract suspend fun readValue(): R

    abstract suspend fun writeValue(newValue: W): Boolean
}

/** How a characteristic reaches the device that holds it. */
internal interface Gatt {
    suspend fun read(uuid: UUID): ByteArray?
    /** [asText]: the value was written as a String (see Characteristic.writeValue(String)). */
    suspend fun write(uuid: UUID, bytes: ByteArray, asText: Boolean): Boolean
    fun canNotify(uuid: UUID): Boolean
}

class Characteristic internal constructor(uuid: UUID, private val gatt: Gatt) : Attribute<ByteArray?, ByteArray>(uuid, null) {
    @Volatile private var notifying = false

    /** The last value read or notified; null before any. */
    val valueFlow: StateFlow<ByteArray?> get() = value

    override suspend fun readValue(): ByteArray? {
        val read = gatt.read(uuid) ?: return null
        value.value = read
        return read
    }

    /** true once the device will notify changes; null if this characteristic cannot notify. */
    suspend fun enableNotification(): Boolean? {
        if (!gatt.canNotify(uuid)) return null
        notifying = true
        return true
    }

    override suspend fun writeValue(newValue: ByteArray): Boolean = gatt.write(uuid, newValue, asText = false)

    /** Writes [newValue] as bytes: hex-decoded when it is even-length hex, else its UTF-8 bytes. */
    suspend fun writeValue(newValue: String): Boolean {
        val isHex = newValue.length % 2 == 0 && newValue.all { it in '0'..'9' || it.lowercaseChar() in 'a'..'f' }
        val bytes = if (isHex) ByteArray(newValue.length / 2) { newValue.substring(it * 2, it * 2 + 2).toInt(16).toByte() } else newValue.toByteArray()
        return gatt.write(uuid, bytes, asText = true)
    }

    /** The device changed the value; collectors see it only if notifications are enabled. */
    internal fun deviceChanged(newValue: ByteArray) {
        if (notifying) value.value = newValue
    }

    internal fun disconnected() {
        notifying = false
    }

    override fun toString() = "Characteristic($uuid)"
}

fun Flow<List<Service>>.getService(uuid: UUID): Flow<Service?> =
    map { services -> services.firstOrNull { it.uuid == uuid } }

fun Flow<Service?>.characteristics(): Flow<List<Characteristic>> = map { it?.characteristics ?: emptyList() }

fun <A : Attribute<*, *>> Flow<List<A>>.getAttribute(uuid: UUID): Flow<A?> =
    map { attributes -> attributes.firstOrNull { it.uuid == uuid } }
