// combineInternal is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Combines one flow per journey into a flow of lists that hold each flow's latest journey.
 */
internal class JourneysFlow(private val flowArray: Array<Flow<Journey>>) : Flow<List<Journey>> {
    override suspend fun collect(collector: FlowCollector<List<Journey>>) {
        // Nothing is emitted until every flow has produced a journey; after that, any update
        // re-emits the whole list.
        collector.combineInternal(
            flowArray,
            JourneysArrayProvider(flowArray),
            JourneysEmitter()
        )
    }
}
