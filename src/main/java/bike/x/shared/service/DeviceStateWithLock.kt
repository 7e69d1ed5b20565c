package bike.x.shared.service

import bike.x.shared.models.data.Lock
import com.splendo.kaluga.bluetooth.device.Device
import kotlinx.coroutines.flow.Flow

/**
 * Pairs a device id with the flows of its device and its lock.
 */
data class DeviceStateWithLock(val deviceId: String, val device: Flow<Device>, val lock: Flow<Lock>)
