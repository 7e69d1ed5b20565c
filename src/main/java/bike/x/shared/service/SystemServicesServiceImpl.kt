/*
 * Combines the enabled flags of the location and Bluetooth monitors, built from the app config's
 * system services at construction, into a flow of disabled services, from which a count and an
 * all-enabled flag are derived.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.MonitoringService
import bike.x.shared.models.AppConfig
import bike.x.shared.models.SystemService
import bike.x.shared.service.monitoring.BluetoothMonitoringService
import bike.x.shared.service.monitoring.LocationMonitoringService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Service class for combining the state of controllable system services
 * defined in App Config.
 * see [AppConfig]
 */
class SystemServicesServiceImpl : KoinComponent, SystemServicesService {
    /**
     * Read by the next initializer during construction, so Koin must already provide an AppConfig.
     */
    private val appConfig: AppConfig by inject()
    private val serviceStates: List<MonitoringService> = appConfig.systemServices.map { with(SystemService) { it.monitoring } }

    /**
     * Throws at construction if no location or Bluetooth monitor exists; e.g. location off,
     * Bluetooth on emits [LOCATION].
     */
    override val disabledServices: Flow<List<SystemService>> = combine(
        serviceStates.filterIsInstance<LocationMonitoringService>().firstOrNull()!!.isEnabled,
        serviceStates.filterIsInstance<BluetoothMonitoringService>().firstOrNull()!!.isEnabled
    ) { location, bluetooth ->
        listOfNotNull(
            SystemService.LOCATION.takeUnless { location },
            SystemService.BLUETOOTH.takeIf { !bluetooth }
        )
    }

    override val disabledServicesCount: Flow<Int> = disabledServices.map { it.size }

    override val areAllServicesEnabled: Flow<Boolean> = disabledServicesCount.map { it == 0 }
}
