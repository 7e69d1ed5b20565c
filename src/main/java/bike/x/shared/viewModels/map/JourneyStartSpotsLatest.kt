/*
 * Looks up each journey's start parking spot by reference and emits whatever toFlowOrEmptyList
 * produces from those per-journey flows.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.util.toFlowOrEmptyList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * The lookup flows are built in the same order as journeys; an empty journeys list is passed on as
 * an empty list of flows.
 */
@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<List<ParkingSpot?>?>.journeyStartSpotsLatest(
    journeys: List<Journey>,
    model: MapViewModel,
) = emitAll(
    journeys.map { model.parkingSpotsService.parkingSpotByRef(it.startParkingSpot) }
        .toFlowOrEmptyList()

)
