/*
 * Streams the start parking spot of a journey into a caller's collector.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun BaseJourneyContentViewModel.emitStartParkingSpot(
    collector: FlowCollector<ParkingSpot>,
    journey: Journey,
) {
    // filterNotNull drops null lookups, so the collector receives only resolved spots; emitAll
    // then suspends until this flow completes.
    val flow = parkingSpotsService.parkingSpotByRef(journey.startParkingSpot).filterNotNull()
    collector.emitAll(flow)
}
