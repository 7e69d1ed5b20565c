/*
 * Reports whether Bluetooth is enabled, gated on the Bluetooth permission, and starts the monitor
 * once permission is granted; the permission flow drives both the isEnabled stream and a collector
 * launched at construction.
 */
package bike.x.shared.service.monitoring

import com.splendo.kaluga.bluetooth.BluetoothMonitor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BluetoothMonitoringImpl : BluetoothMonitoringService, KoinComponent {

    private val permissionsService: PermissionsService by inject()
    internal val monitor: BluetoothMonitor by inject()

    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    // Without the permission Bluetooth is reported as enabled
    override val isEnabled: Flow<Boolean> = permissionsService.blueToothPermissionGranted.transformLatest { permissionGranted ->
        emitAll(
            if (permissionGranted) {
                // transformLatest drops this inner flow when permission changes, so revoking
                // permission stops forwarding monitor values.
                monitor.isEnabled
            } else {
                flowOf(true)
            }
        )
    }

    init {
        // Runs in a scope owned by this object, so monitoring starts on the first grant even if
        // nobody collects isEnabled; each true emission calls startMonitoring again.
        coroutineScope.launch {
            permissionsService.blueToothPermissionGranted.collect {
                if (it) {
                    monitor.startMonitoring()
                }
            }
        }
    }
}
