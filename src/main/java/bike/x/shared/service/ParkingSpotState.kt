/*
 * Models whether a parking spot is in range, none is, or there is no GPS signal.
 */
package bike.x.shared.service

import bike.x.shared.models.data.ParkingSpot

sealed class ParkingSpotState {
    data class ParkingSpotInRange(val parkingSpot: ParkingSpot) : ParkingSpotState()
    object NoParkingSpotInRange : ParkingSpotState()
    object NoGpsSignal : ParkingSpotState()
}
