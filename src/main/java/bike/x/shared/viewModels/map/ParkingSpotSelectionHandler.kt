/*
 * Reacts to a parking-spot id being chosen or cleared by zooming the map and moving the home
 * navigator to that spot's route.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.ParkingSpotRoutingNavigator

class ParkingSpotSelectionHandler(private val model: MapViewModel) {

    suspend fun onSelected(s: String?) {
        // A null or empty id means deselection, and the route returns to root only if it currently
        // shows a parking spot.
        if (s.isNullOrEmpty()) {
            if (model.navigator.routingState.value is HomeRoutingNavigator.RoutingState.ParkingSpot) {
                model.navigator.navigate(HomeRoutingNavigator.RoutingState.Root)
            }
            return
        }
        // Without location permission it only asks for it and skips the zoom, but still navigates
        // below.
        if (!model.hasLocationPermission()) model.checkLocationPermission()
        else {
            model.geoPointAt(model.parkingSpotsService, s)
                ?.let(model::adjustZoomAtLocation)
        }
        model.navigator.navigate(
            HomeRoutingNavigator.RoutingState.ParkingSpot(
                s,
                ParkingSpotRoutingNavigator.RoutingState.Root
            )
        )
    }
}
