/*
 * Presents an untyped upstream flow as a journey flow, passing each upstream value to a
 * JourneyCollector that wraps the downstream collector.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class JourneyFlow(
    private val upstream: Flow<Any?>
) : Flow<Journey> {
    override suspend fun collect(collector: FlowCollector<Journey>) {
        upstream.collect(JourneyCollector(collector))
    }
}
