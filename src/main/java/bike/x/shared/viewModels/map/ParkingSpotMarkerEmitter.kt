/*
 * Turns spots paired with bike counts into map markers. It gathers each spot's reservation flow,
 * combines their latest lists, and emits adjusted counts whenever any list changes. mapLatest
 * cancels an unfinished adjustment when newer lists arrive.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.Reservation
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun MapViewModel.emitParkingSpotMarkers(
    collector: FlowCollector<List<ParkingSpotMarker>>,
    spotsWithBikeCount: List<Pair<ParkingSpot, Int>>
) {
    val reservationFlows = spotsWithBikeCount.map { it.first.parkingSpotReservations }
    collector.emitAll(
        (if (reservationFlows.isEmpty()) {
            // With no spots, this single empty emission still lets the mapping run once, because
            // combining zero flows would emit nothing.
            flowOf(emptyList<List<Reservation>>())
        } else {
            ReservationListsFlow(reservationFlows.toList()
                .toTypedArray())
        }).mapLatest {
            subtractReservationsFromCount(
                spotsWithBikeCount,
                it.flatten())
        }
    )
}
