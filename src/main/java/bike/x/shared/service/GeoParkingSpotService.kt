package bike.x.shared.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Which parking spot the user is in, by location and beacons.
 */
interface GeoParkingSpotService {
    val parkingSpotState: Flow<ParkingSpotState>
    fun isInside(parkingSpotId: String): Flow<Boolean>
    /**
     * Paired with stopBeaconsService; the caller hands in the scope to start in.
     */
    suspend fun startBeaconsService(coroutineScope: CoroutineScope)
    suspend fun stopBeaconsService()
}
