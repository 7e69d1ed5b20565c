/*
 * Emits the parking spot matching an id from parkingSpotsService.parkingSpot, or a single null
 * when the id is null.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * For a null id no lookup happens, and emitAll completes after that one null.
 */
@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<ParkingSpot?>.parkingSpotByIdLatest(
    it: String?,
    model: MapViewModel,
) = emitAll(it?.let { model.parkingSpotsService.parkingSpot(it) } ?: flowOf(null))
