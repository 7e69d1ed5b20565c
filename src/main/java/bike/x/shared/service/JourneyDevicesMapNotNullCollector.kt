package bike.x.shared.service

import com.splendo.kaluga.bluetooth.device.Device

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [Device] to provide for [JourneyDevicesMapNotNullFlow].
 * Filter out null values.
 */
internal class JourneyDevicesMapNotNullCollector(
    private val collector: FlowCollector<Device>
) : FlowCollector<Device?> {
    /**
     * Forwards only non-null devices to the wrapped collector; null values are dropped without
     * emitting anything.
     */
    override suspend fun emit(value: Device?) {
        value?.let {
            collector.emit(value)
        }
    }
}
