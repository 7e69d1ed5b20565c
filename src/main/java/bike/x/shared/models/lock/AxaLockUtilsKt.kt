/*
 * Helpers that recognise AXA locks by advertised name and pick the lock service's state and
 * control characteristics out of discovered Bluetooth services. Device state flows become service
 * lists through services(), which also starts discovery when a connection has none; the flow-based
 * characteristic lookups build on that. Byte helpers turn hex strings into bytes and read unsigned
 * values from state data, and asLockState maps the lock's connection states onto Lock.LockState.
 */
package bike.x.shared.models.lock

import bike.x.shared.models.data.Lock

import com.splendo.kaluga.bluetooth.Attribute
import com.splendo.kaluga.bluetooth.Characteristic
import com.splendo.kaluga.bluetooth.Service
import com.splendo.kaluga.bluetooth.characteristics
import com.splendo.kaluga.bluetooth.getAttribute
import com.splendo.kaluga.bluetooth.getService
import com.splendo.kaluga.bluetooth.uuidString
import com.splendo.kaluga.bluetooth.device.ConnectableDeviceState
import com.splendo.kaluga.bluetooth.device.DeviceInfo
import com.splendo.kaluga.bluetooth.device.DeviceState

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest

/**
 * Masking with 0xff reads the byte as unsigned, so byte -1 gives 255; a null array or an index out
 * of range gives null.
 */
fun ByteArray?.getIntOrNull(index: Int): Int? = this?.getOrNull(index)?.toInt()?.and(0xff)

fun String?.isValidAxaLockName() = this?.startsWith("AXA", true) == true

/**
 * Takes the text after the last colon, lowercased, so "A:B:CD" gives "cd"; a name without colons
 * is returned whole, lowercased.
 */
fun String.extractAxaLockId() = split(":").lastOrNull()?.lowercase()

/**
 * Each pair of hex characters becomes one byte, so "ff" gives -1; with an odd length the last
 * character is dropped, and non-hex text throws NumberFormatException.
 */
fun String.asByteArray() = ByteArray(length / 2) { substring(it * 2, it * 2 + 2).toInt(16).toByte() }

private fun Flow<DeviceInfo>.name() = mapLatest { it.name }

fun Flow<DeviceInfo>.isAxaLock() = name().mapLatest { it.isValidAxaLockName() }

fun Flow<DeviceInfo>.axaLockId() = name().mapNotNull { it?.extractAxaLockId() }

/**
 * UUID strings are compared ignoring case, and the first match wins.
 */
fun List<Service>.withUuidOrNull(uuid: UUID) = firstOrNull { it.uuid.uuidString.compareTo(uuid.uuidString, true) == 0 }

fun <A : Attribute<*, *>> List<A>.withAttributeUuidOrNull(uuid: UUID) = firstOrNull { it.uuid.uuidString.compareTo(uuid.uuidString, true) == 0 }

fun List<Service>.lockStateCharacteristic() = withUuidOrNull(AxaLockConstants.UUID.SERVICE)?.characteristics?.withAttributeUuidOrNull(AxaLockConstants.UUID.STATE)

fun List<Service>.lockControlCharacteristic() = withUuidOrNull(AxaLockConstants.UUID.SERVICE)?.characteristics?.withAttributeUuidOrNull(AxaLockConstants.UUID.CONTROL)

fun Flow<DeviceState>.services() = transformLatest {
    emit(
        when (it) {
            is ConnectableDeviceState.Connected.NoServices -> {
                // Discovery is started here, and the flow emits an empty list until a later Idle
                // or HandlingAction state carries the services.
                it.startDiscovering()
                emptyList()
            }
            is ConnectableDeviceState.Connected.Idle -> it.services
            is ConnectableDeviceState.Connected.HandlingAction -> it.services
            else -> emptyList()
        },
    )
}.distinctUntilChanged()

fun Flow<DeviceState>.lockStateCharacteristic() = services()
    .getService(AxaLockConstants.UUID.SERVICE)
    .characteristics()
    .getAttribute(AxaLockConstants.UUID.STATE)
    .distinctUntilChanged()

fun Flow<DeviceState>.lockControlCharacteristic() = services()
    .getService(AxaLockConstants.UUID.SERVICE)
    .characteristics()
    .getAttribute(AxaLockConstants.UUID.CONTROL)
    .distinctUntilChanged()

/**
 * A locked lock is reported as WAITING_FOR_USER only when a chain lock is required, no chain is
 * plugged in and this is not a pause.
 */
suspend fun AxaLockState.asLockState(requiresChainLock: Boolean, isPause: Boolean): Lock.LockState = when (this) {
    is AxaLockState.Connecting -> Lock.LockState.CONNECTING
    is AxaLockState.Connected.Pending -> Lock.LockState.CONNECTED
    is AxaLockState.Connected.Locking -> Lock.LockState.LOCKING
    is AxaLockState.Connected.Locked ->
        if (requiresChainLock && !isChainPluggedIn() && !isPause) {
            Lock.LockState.WAITING_FOR_USER
        } else Lock.LockState.LOCKED
    is AxaLockState.Connected.Unlocking -> Lock.LockState.UNLOCKING
    is AxaLockState.Connected.Unlocked -> Lock.LockState.UNLOCKED
    is AxaLockState.Connected.WaitingForUser -> Lock.LockState.WAITING_FOR_USER
    is AxaLockState.Disconnecting -> Lock.LockState.DISCONNECTING
    is AxaLockState.Disconnected -> Lock.LockState.DISCONNECTED
}
