/*
 * Reports whether location services are enabled and starts location monitoring, both driven by the
 * injected permissions service's location-permission flow. While permission is granted, isEnabled
 * forwards the monitor's own enabled flow. The init block starts the monitor on each granted
 * emission.
 */
package bike.x.shared.service.monitoring

import com.splendo.kaluga.location.LocationMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LocationMonitoringImpl : LocationMonitoringService, KoinComponent {

    private val permissionsService: PermissionsService by inject()
    internal val monitor: LocationMonitor by inject()

    /**
     * The init block's permission collector runs here, on the main dispatcher, without
     * redispatching when already on it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    // Without location permission the service is reported as enabled.
    @OptIn(ExperimentalCoroutinesApi::class)
    override val isEnabled: Flow<Boolean> = permissionsService.locationPermissionGranted.transformLatest {
        // transformLatest cancels the inner flow when permission changes, so a revoked grant stops
        // forwarding monitor.isEnabled.
        emitAll(
            if (it) {
                monitor.isEnabled
            } else {
                flowOf(true)
            },
        )
    }

    init {
        coroutineScope.launch {
            permissionsService.locationPermissionGranted.collect {
                if (it) {
                    monitor.startMonitoring()
                }
            }
        }
    }
}
