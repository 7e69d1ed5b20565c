/*
 * Emits the pool a parking spot belongs to, found through its poolRef, or a single null when there
 * is no spot.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.Pool
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * emitAll suspends until the chosen pool flow completes, forwarding each pool value it yields.
 */
@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<Pool?>.poolOfSpotLatest(
    spot: ParkingSpot?,
    model: MapViewModel,
) = emitAll(spot?.let { model.poolsService.poolByRef(spot.poolRef) } ?: flowOf(null))
