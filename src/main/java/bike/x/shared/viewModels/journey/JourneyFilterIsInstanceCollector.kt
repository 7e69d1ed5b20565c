/*
 * Passes emitted values to the wrapped collector only when they are RoutingState.Journey
 * instances.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.navigation.JourneyRoutingNavigator
import kotlinx.coroutines.flow.FlowCollector

class JourneyFilterIsInstanceCollector<T>(
    private val thisUnsafeFlow: FlowCollector<JourneyRoutingNavigator.RoutingState.Journey>,
) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Non-Journey values, including null, return Unit without emitting.
        return if (value is JourneyRoutingNavigator.RoutingState.Journey) {
            thisUnsafeFlow.emit(value)
        } else Unit
    }
}
