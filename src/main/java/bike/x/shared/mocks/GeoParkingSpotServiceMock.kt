/*
 * Stands in for GeoParkingSpotService in tests with a fixed answer, and tracks no location or
 * beacons. The spot is looked up by id in DummyParkingSpots once, at construction. The beacon
 * start and stop calls do nothing.
 */
package bike.x.shared.mocks

import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.ParkingSpotState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class GeoParkingSpotServiceMock(
    private var isInside: Boolean = true,
    private val parkingSpotId: String = DummyParkingSpots.parkingSpots[0].uid
) : GeoParkingSpotService {
    private val selectedParkingSpot = DummyParkingSpots.parkingSpots
        .firstOrNull { it.uid == parkingSpotId }
    /**
     * This is chosen once at construction, so a later setIsInside call leaves it unchanged. An id
     * not found in DummyParkingSpots also gives NoParkingSpotInRange.
     */
    override val parkingSpotState: Flow<ParkingSpotState> = if (isInside && selectedParkingSpot != null) {
        flowOf(ParkingSpotState.ParkingSpotInRange(selectedParkingSpot))
    } else {
        flowOf(ParkingSpotState.NoParkingSpotInRange)
    }

    /**
     * The id is ignored, and the flow emits the isInside value held when this method is called.
     */
    override fun isInside(parkingSpotId: String): Flow<Boolean> {
        return flowOf(isInside)
    }

    override suspend fun startBeaconsService(coroutineScope: CoroutineScope) {
    }

    override suspend fun stopBeaconsService() {
    }

    fun setIsInside(isInside: Boolean) {
        this.isInside = isInside
    }
}
