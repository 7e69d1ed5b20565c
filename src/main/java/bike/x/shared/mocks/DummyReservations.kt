/*
 * Supplies three stored reservations with no linked spot, subscription or user, and a factory for
 * a new reservation that links all three.
 */
package bike.x.shared.mocks

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.ReservationData
import bike.x.shared.service.FirestoreService

import dev.gitlive.firebase.firestore.Timestamp

object DummyReservations {
    /**
     * The first two share a creation time; the third is 1613646677 - 1613646377 = 300 seconds
     * later, so ordering by time puts "3" last.
     */
    val reservations = listOf(
        Reservation(ReservationData(documentID = "1", parkingSpot = null, subscription = null, user = null, creationTimestamp = Timestamp(1613646377L,0))),
        Reservation(ReservationData(documentID = "2", parkingSpot = null, subscription = null, user = null, creationTimestamp = Timestamp(1613646377L,0))),
        Reservation(ReservationData(documentID = "3", parkingSpot = null, subscription = null, user = null, creationTimestamp = Timestamp(1613646677L,0)))
    )

    /**
     * Each call builds fresh data with id "4", taking only the type string of the given bike type.
     * It references parking spot "foo" and subscription "x.bike" under the "mock" category, plus
     * the regular mock user's uid.
     */
    fun newReservationData(bikeType: BikeType) = ReservationData(
        documentID = "4",
        parkingSpot = FirestoreService.Category.ParkingSpots("mock").document("foo"),
        bikeType = bikeType.type,
        subscription = FirestoreService.Category.Subscriptions("mock").document("x.bike"),
        user = FirestoreService.Category.Users.document(UserAuthServiceMock.regularUser.uid),
        creationTimestamp = Timestamp(1613646377L,0)
    )
}
