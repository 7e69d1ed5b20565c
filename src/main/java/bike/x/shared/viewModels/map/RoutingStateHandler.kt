/*
 * Switches the map model between active and inactive as the home navigator's routing state
 * changes.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.navigation.HomeRoutingNavigator

class RoutingStateHandler(private val model: MapViewModel) {

    suspend fun onRoutingState(state: HomeRoutingNavigator.RoutingState) {
        when (state) {
            is HomeRoutingNavigator.RoutingState.ParkingSpot -> {
                model.inactive()
            }
            is HomeRoutingNavigator.RoutingState.ActiveJourney,
            HomeRoutingNavigator.RoutingState.Booking,
            is HomeRoutingNavigator.RoutingState.Root -> {
                // For these states the selected parking-spot id is cleared before the map is made
                // active again.
                model.selectedParkingSpotIdStateFlow.emit(null)
                model.active()
            }
            else -> model.inactive()
        }
    }
}
