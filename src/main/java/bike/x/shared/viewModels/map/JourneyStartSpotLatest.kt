/*
 * Forwards the parking spot a journey started at, looked up through its startParkingSpot
 * reference, to the collector.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * A null journey skips the lookup and emits a single null, so collectors still receive a value.
 */
@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<ParkingSpot?>.journeyStartSpotLatest(
    it: Journey?,
    model: MapViewModel,
) = emitAll(it?.let { model.parkingSpotsService.parkingSpotByRef(it.startParkingSpot) } ?: flowOf(null))
