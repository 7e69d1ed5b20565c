package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * Nothing is emitted until every flow has emitted at least once.
 */
class JourneyStatusFlow(private val flowArray: Array<Flow<Pair<Journey, Journey.JourneyStatus>>>) :
    Flow<List<Pair<Journey, Journey.JourneyStatus>>> {

    /**
     * Entries stay in array order, so index i always holds flowArray[i]'s latest value.
     */
    override suspend fun collect(collector: FlowCollector<List<Pair<Journey, Journey.JourneyStatus>>>) {
        // Emits the latest value of every flow as one list whenever any of them changes
        combine(*flowArray) { it.toList() }.collect(collector)
    }
}
