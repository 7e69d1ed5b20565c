package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

// Emits the latest status of every journey flow as one list.
internal class ObserveLockButtonFlowOrEmptyList(
    private val flows: Array<Flow<Journey.JourneyStatus>>,
) : Flow<List<Journey.JourneyStatus>> {
    /**
     * Completes only after every journey flow completes; each flow must emit once before anything
     * is emitted.
     */
    override suspend fun collect(collector: FlowCollector<List<Journey.JourneyStatus>>) {
        // The list keeps the order of the input flows, so index i holds journey i's status.
        combine(*flows) { it.toList() }.collect(collector)
    }
}
