package bike.x.shared.interfaces

import kotlinx.coroutines.flow.Flow

/**
 * Tells whether a system service (location, Bluetooth) is switched on.
 */
interface MonitoringService {
    /**
     * A Flow, so collectors can follow later switches, not only the current value.
     */
    val isEnabled: Flow<Boolean>
}
