/*
 * Keeps the beacons service running only for active-journey, damage-report and parking-spot
 * states, and stops it for every other routing state.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState

import kotlinx.coroutines.CoroutineScope

suspend fun BaseHomeViewModel.applyBeaconsState(
    isBeaconRunning: Boolean,
    routingState: RoutingState,
    scope: CoroutineScope,
) {
    when (routingState) {
        RoutingState.ActiveJourney,
        is RoutingState.DamageReport,
        is RoutingState.ParkingSpot,
        -> {
            // Start is requested only when the caller reports it not running.
            if (!isBeaconRunning) {
                geoParkingSpotsService.startBeaconsService(scope)
            }
        }
        else -> geoParkingSpotsService.stopBeaconsService()
    }
}
