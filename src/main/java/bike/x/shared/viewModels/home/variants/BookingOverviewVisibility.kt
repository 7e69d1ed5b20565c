/*
 * Returns true only for the Booking routing state; every other routing state yields false.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator

internal class BookingOverviewVisibility {

    operator fun invoke(state: HomeRoutingNavigator.RoutingState): Boolean = state is HomeRoutingNavigator.RoutingState.Booking
}
