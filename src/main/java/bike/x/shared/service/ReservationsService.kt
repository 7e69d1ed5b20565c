/*
 * Declares the reservation operations: reads at a parking spot or by id return Flows, while
 * creating, making and cancelling reservations are suspend calls.
 */
package bike.x.shared.service

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.ReservationData
import bike.x.shared.util.PerformActionState
import kotlinx.coroutines.flow.Flow

interface ReservationsService {
    suspend fun cancelReservation(reservation: Reservation)
    suspend fun createReservationData(parkingSpotId: String, bikeType: BikeType): ReservationData
    fun userReservationsAt(parkingSpotId: String): Flow<List<Reservation>>
    fun reservationsAt(parkingSpotId: String): Flow<List<Reservation>>
    fun reservationById(reservationId: String): Flow<Reservation?>
    /**
     * The map holds a count for each bike type, and the outcome comes back as a list of
     * PerformActionState values.
     */
    suspend fun makeReservationsAt(parkingSpotId: String, bikes: Map<BikeType, Int>): List<PerformActionState<Reservation>>
}
