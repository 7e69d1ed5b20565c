/*
 * Cuts a stream of change batches down to their new additions: each collection subscribes to the
 * source and passes on only additions that are not null.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.journey.JourneyChangesData
import bike.x.shared.models.journey.JourneyInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NewAdditionFlow(private val source: Flow<JourneyChangesData>) : Flow<JourneyInfo> {
    override suspend fun collect(collector: FlowCollector<JourneyInfo>) {
        source.collect(
            NewAdditionCollector(collector)
        )
    }
}
