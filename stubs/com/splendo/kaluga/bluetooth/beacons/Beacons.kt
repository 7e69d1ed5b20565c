// Stand-in for Kaluga's beacons (com.splendo.kaluga.bluetooth.beacons), which Maven Central does
// not serve: Eddystone beacon monitoring over the simulated beacons that a test puts in range with
// com.splendo.kaluga.bluetooth.SimulatedBluetooth.setBeacons(...).
package com.splendo.kaluga.bluetooth.beacons

import com.splendo.kaluga.bluetooth.SimulatedBluetooth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/** An Eddystone UID: [namespace] and [instance] as hex. */
data class BeaconID(val namespace: String, val instance: String) {
    fun asString(): String = namespace + instance
}

data class BeaconInfo(val beaconID: BeaconID, val rssi: Int)

/** Monitors the beacons in range. */
class Beacons {
    private val monitoring = MutableStateFlow(false)

    /** The beacons in range while monitoring; empty otherwise. */
    val beacons: Flow<Set<BeaconInfo>> = combine(monitoring, SimulatedBluetooth.beaconsInRange) { on, ids ->
        if (on) ids.map { BeaconInfo(BeaconID(it.take(20), it.drop(20)), -70) }.toSet() else emptySet()
    }.distinctUntilChanged()

    fun isMonitoring(): StateFlow<Boolean> = monitoring

    suspend fun startMonitoring() {
        monitoring.value = true
    }

    suspend fun stopMonitoring() {
        monitoring.value = false
    }
}
