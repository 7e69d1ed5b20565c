/*
 * Returns true only for the Profile routing state; every other routing state yields false.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator

internal class ProfileVisibility {

    operator fun invoke(state: HomeRoutingNavigator.RoutingState): Boolean = state is HomeRoutingNavigator.RoutingState.Profile
}
