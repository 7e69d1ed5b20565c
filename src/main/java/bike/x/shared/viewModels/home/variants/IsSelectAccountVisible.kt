/*
 * Reports the select-account view visible only in the SelectAccount routing state.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState

internal fun BaseHomeViewModel.isSelectAccountVisible(
    routingState: RoutingState,
): Boolean = routingState is RoutingState.SelectAccount
