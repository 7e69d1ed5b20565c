package bike.x.shared.service

import com.splendo.kaluga.bluetooth.device.Device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the [Device]s of [source].
 * Filter out null values.
 */
internal class JourneyDevicesMapNotNullFlow(
    private val source: Flow<Device?>
) : Flow<Device> {
    /**
     * Each collect wraps the downstream collector, so every collector gets its own null-filtering
     * pass over source.
     */
    override suspend fun collect(
        collector: FlowCollector<Device>
    ) = source.collect(JourneyDevicesMapNotNullCollector(collector))
}
