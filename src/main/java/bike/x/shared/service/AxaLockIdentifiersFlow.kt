/*
 * Wraps a device-list flow so that each collection sends every list through
 * AxaLockIdentifiersCollector and emits identifier pairs in place of devices.
 */
package bike.x.shared.service

import com.splendo.kaluga.bluetooth.device.Device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AxaLockIdentifiersFlow(
    private val upstream: Flow<List<Device>>,
) : Flow<List<Pair<String, String?>>> {

    override suspend fun collect(collector: FlowCollector<List<Pair<String, String?>>>) {
        upstream.collect(AxaLockIdentifiersCollector(collector))
    }
}
