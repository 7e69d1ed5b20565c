package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only journeys; any other value, including null, is dropped.
 */
internal class JourneyCollector(private val collector: FlowCollector<Journey>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is Journey) {
            // The is check smart-casts the value, so it goes out as a Journey.
            collector.emit(value)
        }
    }
}
