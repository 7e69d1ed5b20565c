/*
 * Returns true only when the given home routing state is the ActiveJourney variant, decided by a
 * type check.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator

internal class ActiveJourneyVisibility {

    operator fun invoke(state: HomeRoutingNavigator.RoutingState): Boolean =
        state is HomeRoutingNavigator.RoutingState.ActiveJourney
}
