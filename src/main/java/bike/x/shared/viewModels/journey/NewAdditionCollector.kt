package bike.x.shared.viewModels.journey

import bike.x.shared.models.journey.JourneyChangesData
import bike.x.shared.models.journey.JourneyInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the newest addition from each change batch; a batch without one passes nothing.
 */
internal class NewAdditionCollector(
    private val collector: FlowCollector<JourneyInfo>
) : FlowCollector<JourneyChangesData> {
    override suspend fun emit(value: JourneyChangesData) {
        value.newAddition?.let { collector.emit(it) }
    }
}
