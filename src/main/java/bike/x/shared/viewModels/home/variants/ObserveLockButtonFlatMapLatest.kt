/*
 * Emits into the collector a live list of every journey's status, in the order of the journeys.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend inline fun FlowCollector<List<Journey.JourneyStatus>>.emitLockStatuses(
    journeys: List<Journey>
) = emitAll(
    journeys
        .map(Journey::status)
        .let {
            // With no journeys there is nothing to combine, so a single empty list is emitted and
            // collectors still get a value.
            if (it.isEmpty()) flowOf(emptyList<Journey.JourneyStatus>())
            else ObserveLockButtonFlowOrEmptyList(it.toTypedArray())
        }
)
