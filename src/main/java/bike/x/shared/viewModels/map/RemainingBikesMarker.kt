/*
 * Builds a parking-spot marker labelled with the spot's bike count minus the bikes already taken.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot

class RemainingBikesMarker(private val parkingSpotWithBikeCount: Pair<ParkingSpot, Int>) {

    /**
     * For example, 5 bikes with 2 taken gives the label "3".
     */
    fun markerAfter(bikesTaken: Int): ParkingSpotMarker {
        return ParkingSpotMarker(
            parkingSpotWithBikeCount.first,
            (parkingSpotWithBikeCount.second - bikesTaken).toString()
        )
    }
}
