/*
 * Names the system services the app watches, and maps each one to its MonitoringService from Koin
 * through an extension declared in the companion.
 */
package bike.x.shared.models

import bike.x.shared.interfaces.MonitoringService
import bike.x.shared.service.monitoring.BluetoothMonitoringService
import bike.x.shared.service.monitoring.LocationMonitoringService
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

enum class SystemService {
    LOCATION,
    BLUETOOTH;

    companion object : KoinComponent {
        /**
         * Looked up with Koin's get on every read, so the matching service type must be defined in
         * the running Koin context, or the read throws.
         */
        val SystemService.monitoring: MonitoringService
            get() = when (this) {
                LOCATION -> get<LocationMonitoringService>()
                BLUETOOTH -> get<BluetoothMonitoringService>()
            }
    }
}
