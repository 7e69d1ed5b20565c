/*
 * Reports whether the routing state is a Journey state, matched by type.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.navigation.JourneyRoutingNavigator

internal suspend fun journeyBikeSelected(
    state: JourneyRoutingNavigator.RoutingState,
): Boolean = state is JourneyRoutingNavigator.RoutingState.Journey
