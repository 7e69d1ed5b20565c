package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class CombinedParkingSpotCountFlow(
    private val flowArray: Array<Flow<List<Bike>>>,
    private val viewModel: MapViewModel,
    private val parkingSpotsWithBikeTypes: List<ParkingSpot>
) : Flow<List<Pair<ParkingSpot, Int>>> {
    override suspend fun collect(collector: FlowCollector<List<Pair<ParkingSpot, Int>>>) {
        // Waits until every flow in flowArray has emitted once, then recomputes counts from all
        // latest bike lists whenever any one changes; an empty array makes the combined
        // flow emit nothing.
        combine(*flowArray) { bikes ->
            viewModel.parkingSpotsWithBikeCount(
                bikes.toList().flatten(),
                parkingSpotsWithBikeTypes
            )
        }.collect(collector)
    }
}
