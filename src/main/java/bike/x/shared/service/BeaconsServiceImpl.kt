/*
 * Streams the IDs of nearby beacons and starts or stops beacon monitoring, but only when the
 * injected app variant uses beacons. Otherwise the flow emits one empty list and start and stop do
 * nothing. Monitoring calls run in a main-thread coroutine scope that the class owns.
 */
package bike.x.shared.service

import bike.x.shared.models.AppVariant

import com.splendo.kaluga.bluetooth.beacons.Beacons
import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BeaconsServiceImpl : BeaconsService, KoinComponent {

    private val coroutineScope = MainScope()
    private val appVariant: AppVariant by inject()
    private val beacons: Beacons by inject()
    /**
     * The variant is checked once, when the property is initialised, so a variant without beacons
     * never reads the beacons stream.
     */
    override val foundBeacons: Flow<List<String>> = if (appVariant.usesBeacons) {
        beacons.beacons.map {
            // Each emitted list of beacon infos is mapped to their IDs as strings, in the same
            // order.
            val beaconIds = it.map { info -> info.beaconID.asString() }
            debug(TAG) {
                "Found beacons: $beaconIds"
            }
            beaconIds
        }
    } else {
        flowOf(listOf())
    }

    /**
     * This is not gated by the variant; stateIn suspends until the first value arrives, then keeps
     * collecting in the class scope.
     */
    override suspend fun isMonitoring() = beacons.isMonitoring().stateIn(coroutineScope)

    override fun start() {
        if (appVariant.usesBeacons) {
            // Launching here lets start return without waiting for monitoring to begin.
            coroutineScope.launch { beacons.startMonitoring() }
        }
    }

    override fun stop() {
        if (appVariant.usesBeacons) {
            coroutineScope.launch { beacons.stopMonitoring() }
        }
    }

    private companion object {
        const val TAG = "BeaconsService"
    }
}
