/*
 * Returns true only for the ParkingSpot routing state; every other routing state yields false.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator

internal class ParkingSpotVisibility {

    operator fun invoke(state: HomeRoutingNavigator.RoutingState): Boolean = state is HomeRoutingNavigator.RoutingState.ParkingSpot
}
