// combineInternal is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Holds one status flow per journey, and the order of each emitted list follows this array.
 */
internal class JourneyStatusesFlow(private val flowArray: Array<Flow<Journey.JourneyStatus>>) : Flow<List<Journey.JourneyStatus>> {
    override suspend fun collect(collector: FlowCollector<List<Journey.JourneyStatus>>) {
        // combineInternal emits nothing until every flow has emitted once; after that, any new
        // status re-emits the latest status from every flow.
        collector.combineInternal(
            flowArray,
            JourneyStatusArrayProvider(flowArray),
            JourneyStatusEmitter()
        )
    }
}
