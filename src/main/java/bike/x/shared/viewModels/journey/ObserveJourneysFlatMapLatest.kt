/*
 * Turns each journeys list into a flow of their statuses in the same order. An empty list emits
 * one empty list directly, because combining zero flows would emit nothing.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ObserveJourneysFlatMapLatest : suspend (FlowCollector<List<Journey.JourneyStatus>>, List<Journey>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<List<Journey.JourneyStatus>>, journeys: List<Journey>) {
        val statuses = journeys.map { it.status }
        collector.emitAll(if (statuses.isEmpty()) flowOf(listOf<Journey.JourneyStatus>()) else JourneyStatusesFlow(statuses.toTypedArray()))
    }
}
