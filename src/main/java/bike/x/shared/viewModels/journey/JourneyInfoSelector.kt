/*
 * Takes a Journey routing state and returns the JourneyInfo it holds, so it can serve as a suspend
 * mapping function.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.JourneyRoutingNavigator

internal class JourneyInfoSelector :
    suspend (JourneyRoutingNavigator.RoutingState.Journey) -> JourneyInfo {
    override suspend fun invoke(journey: JourneyRoutingNavigator.RoutingState.Journey): JourneyInfo = journey.journeyInfo
}
