/*
 * True only when the routing state is of type Journey.Instructions.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.navigation.JourneyRoutingNavigator

internal suspend fun journeyLockInstructionsVisible(
    state: JourneyRoutingNavigator.RoutingState,
): Boolean = state is JourneyRoutingNavigator.RoutingState.Journey.Instructions
