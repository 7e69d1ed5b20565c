/*
 * True only for the DisabledServices routing state; every other state gives false.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator

internal fun showDisabledServicesView(
    routingState: HomeRoutingNavigator.RoutingState
): Boolean = routingState is HomeRoutingNavigator.RoutingState.DisabledServices
