/*
 * Passes a reservation's parking-spot flow on to the collector, or one null when there is no
 * reservation.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.Reservation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend inline  fun FlowCollector<ParkingSpot?>.emitReservationParkingSpot(reservation: Reservation?) {
  // The caller is suspended until the spot flow completes.
  emitAll(reservation?.parkingSpot ?: flowOf(null))
}
