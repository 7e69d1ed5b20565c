/*
 * Narrows a flow of nullable routing states down to only its Journey states.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.navigation.JourneyRoutingNavigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class JourneyFilterIsInstanceFlow(private val thisUnsafeTransformInlined: Flow<JourneyRoutingNavigator.RoutingState?>) :
    Flow<JourneyRoutingNavigator.RoutingState.Journey> {
    public override suspend fun collect(collector: FlowCollector<JourneyRoutingNavigator.RoutingState.Journey>) {
        // Any? lets the collector accept nullable states; nulls and other states never reach the
        // given collector.
        return thisUnsafeTransformInlined.collect(JourneyFilterIsInstanceCollector<Any?>(collector))
    }
}
