/*
 * Supplies three fixed parking spots for the same merchant, with one, two and three at the start
 * of their names. Their beacon lists grow from none to two, and each sits at its own coordinates.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.LocationData
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.ParkingSpotData

import dev.gitlive.firebase.firestore.GeoPoint

object DummyParkingSpots {
    val parkingSpotsData = listOf(
        ParkingSpotData(documentID = "foo", name = "Spot 1 No beacons", address = "Amsterdam",
            description = "Amsterdam CS",
            location = LocationData(10, emptyList(), GeoPoint(52.356324, 4.883442)), merchant = "x.bike.mock"),
        ParkingSpotData(documentID = "bar", name = "Spot 2 With 1 beacon", address = "Wassenaar",
            description = "Wassenaar weg",
            location = LocationData(20, listOf("Beacon1"), GeoPoint(52.149942, 4.430459)), merchant = "x.bike.mock"),
        ParkingSpotData(documentID = "baz", name = "Spot 3 With 2 beacons", address = "Rotterdam",
            description = "Rotterdam Noord",
            location = LocationData(30, listOf("Beacon1", "Beacon2"), GeoPoint(51.94394, 4.481255)), merchant = "x.bike.mock")
    )

    /**
     * Wraps each data entry in ParkingSpot, keeping the list order, so parkingSpots[i] matches
     * parkingSpotsData[i].
     */
    val parkingSpots = parkingSpotsData.map { ParkingSpot(it) }
}
