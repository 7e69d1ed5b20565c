package bike.x.shared.viewModels.journey

import bike.x.shared.models.journey.JourneyChangesData
import bike.x.shared.models.journey.JourneyInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the newest addition from each change batch.
 */
internal class NewAdditionCollector(
    private val collector: FlowCollector<JourneyInfo>
) : FlowCollector<JourneyChangesData> {
    override suspend fun emit(value: JourneyChangesData) {
        collector.emit(value.newAddition)
    }
}
