/*
 * Merges several parking-spot flows into one flow of lists that hold each source's latest spot, in
 * array order.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class ParkingSpotListFlow(private val flowArray: Array<Flow<ParkingSpot>>) :
    Flow<List<ParkingSpot?>> {
    override suspend fun collect(collector: FlowCollector<List<ParkingSpot?>>) {
        // combine emits nothing until every flow has emitted at least once.
        combine(*flowArray) { parkingSpotArray ->
            parkingSpotArray.toList()
        }.collect(collector)
    }
}
