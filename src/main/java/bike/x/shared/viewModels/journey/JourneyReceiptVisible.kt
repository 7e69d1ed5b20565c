/*
 * True only when the routing state is of type Journey.Receipt.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.navigation.JourneyRoutingNavigator

internal suspend fun journeyReceiptVisible(
    state: JourneyRoutingNavigator.RoutingState,
): Boolean = state is JourneyRoutingNavigator.RoutingState.Journey.Receipt
