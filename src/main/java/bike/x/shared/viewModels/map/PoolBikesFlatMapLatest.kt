/*
 * Turns a pool list into a stream of parking-spot markers built from each pool's bike flows.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Pool
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

class PoolBikesFlatMapLatest(private val model: MapViewModel) {
    suspend fun onPools(collector: FlowCollector<List<ParkingSpotMarker>>, pools: List<Pool>) {
        // transformLatest drops unfinished marker work for an older combined value once a newer
        // value arrives.
        collector.emitAll(
            AllMarkersCombine(
                model.bikesPerPool(pools).toList().toTypedArray(),
                model,
                pools
            ).transformLatest(AllMarkersFlatMapLatest(model))
        )
    }
}
