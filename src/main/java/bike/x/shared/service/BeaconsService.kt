/*
 * Contract for a beacon scanner: start or stop it, observe found beacons and monitoring state.
 */
package bike.x.shared.service

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface BeaconsService {
    val foundBeacons: Flow<List<String>>

    suspend fun isMonitoring(): StateFlow<Boolean>

    fun start()
    fun stop()
}
