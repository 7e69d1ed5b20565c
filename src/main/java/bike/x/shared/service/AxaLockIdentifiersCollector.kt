/*
 * Takes each list of Bluetooth devices, keeps only those whose info reports being an AXA lock, and
 * emits identifier and lock-id pairs downstream.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.axaLockId
import bike.x.shared.models.lock.isAxaLock

import com.splendo.kaluga.bluetooth.device.Device

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

internal class AxaLockIdentifiersCollector(
    private val collector: FlowCollector<List<Pair<String, String?>>>,
) : FlowCollector<List<Device>> {

    override suspend fun emit(value: List<Device>) {
        // Only the first value of each info flow is read; an empty axaLockId flow gives a null
        // second element.
        collector.emit(
            value.filter { it.info.isAxaLock().firstOrNull() == true }
                .map { it.identifier to it.info.axaLockId().firstOrNull() },
        )
    }
}
