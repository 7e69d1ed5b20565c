/*
 * Pairs a parking spot with a display title, reading its uid and geopoint once at construction;
 * equality and copy compare only spot and title.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot

import dev.gitlive.firebase.firestore.GeoPoint

data class ParkingSpotMarker(
    val parkingSpot: ParkingSpot,
    val title: String
) {
    val tag: String = parkingSpot.uid
    val coordinates: GeoPoint = parkingSpot.location.geopoint
}
