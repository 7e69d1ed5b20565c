/*
 * Forwards to a wrapped collector only the emitted values that are ParkingSpot routing states,
 * dropping every other value.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator

import kotlinx.coroutines.flow.FlowCollector

internal class ParkingSpotFilterCollector<T : Any?> (private val unsafeFlow: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or any other routing state fails this type check and is silently skipped, not
        // rethrown.
        if (value is HomeRoutingNavigator.RoutingState.ParkingSpot) {
            unsafeFlow.emit(value)
        }
    }
}
