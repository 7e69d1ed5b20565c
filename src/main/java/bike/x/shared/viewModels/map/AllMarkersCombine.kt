/*
 * Turns the live parking-spot list into bike counts per spot for a fixed set of pools and bike
 * flows. Each new spot list cancels the previous inner flow, because of transformLatest, and keeps
 * only the spots whose poolId matches a pool uid. Those spots go, with the bike flows, to
 * CombinedParkingSpotCountFlow.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.Pool
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

/**
 * Counts the bikes of the pools at each shown spot of those pools; without pools it emits one empty
 * list.
 */
internal class AllMarkersCombine(
    private val flowArray: Array<Flow<List<Bike>>>,
    private val viewModel: MapViewModel,
    private val pools: List<Pool>,
) : Flow<List<Pair<ParkingSpot, Int>>> {
    /**
     * Nothing runs until this is collected, and each collection starts its own subscription to the
     * spot service.
     */
    override suspend fun collect(collector: FlowCollector<List<Pair<ParkingSpot, Int>>>) {
        viewModel.parkingSpotsService.parkingSpots.transformLatest { spots ->
            val spotsOfPools = spots.filter { spot -> pools.any { it.uid == spot.poolId } }
            // An empty flowArray short-circuits to a single empty list, so downstream still
            // receives a value.
            emitAll(
                if (flowArray.isEmpty()) flowOf(emptyList())
                else CombinedParkingSpotCountFlow(flowArray, viewModel, spotsOfPools)
            )
        }.collect(collector)
    }
}
