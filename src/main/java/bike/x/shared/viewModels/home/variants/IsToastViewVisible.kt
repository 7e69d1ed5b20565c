/*
 * The toast view is visible only while routing is at Root.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState

internal fun BaseHomeViewModel.isToastViewVisible(
    routingState: RoutingState,
) = routingState is RoutingState.Root
