/*
 * Fakes reservations with the fixed dummy reservation list: lookups and listings read that list
 * directly, new reservations are built from dummy data, and cancelling filters a private state
 * flow seeded with that list.
 */
package bike.x.shared.mocks

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.ReservationData
import bike.x.shared.service.ReservationsService
import bike.x.shared.util.PerformActionState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

class ReservationsServiceMock(private val reservation: Reservation = DummyReservations.reservations[0]) : ReservationsService {

    private val _activeReservations = MutableStateFlow(DummyReservations.reservations)
    override fun reservationById(reservationId: String): Flow<Reservation?> {
        return flowOf(DummyReservations.reservations.firstOrNull { it.uid == reservationId })
    }

    /**
     * Returns the dummy entries whose uid matches the constructor's reservation and ignores the
     * parking spot id. With the default, that is the first dummy reservation plus any entry
     * sharing its uid.
     */
    override fun userReservationsAt(parkingSpotId: String): Flow<List<Reservation>> = flowOf(
        DummyReservations.reservations.filter { it.uid == reservation.uid }
    )

    override fun reservationsAt(parkingSpotId: String): Flow<List<Reservation>> = flowOf(
        DummyReservations.reservations
    )

    override suspend fun makeReservationsAt(
        parkingSpotId: String,
        bikes: Map<BikeType, Int>
    ): List<PerformActionState<Reservation>> {
        // Builds one successful result per bike type key; the counts are ignored, so a request for
        // two bikes of one type still yields a single reservation.
        return bikes.keys.map { PerformActionState.Success(Reservation(DummyReservations.newReservationData(it))) }
    }

    override suspend fun createReservationData(parkingSpotId: String, bikeType: BikeType): ReservationData {
        return DummyReservations.newReservationData(bikeType)
    }

    override suspend fun cancelReservation(reservation: Reservation) {
        _activeReservations.value = _activeReservations.value.filter { it.uid != reservation.uid }
    }
}
