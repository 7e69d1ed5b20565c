/*
 * Turns a list of journey infos into journey lists by looking up each journeyId in the view
 * model's journeysService.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.util.toFlowOrEmptyList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull

class JourneyViewModelFlatMapTransform(private val model: JourneyViewModel) :
        suspend (FlowCollector<List<Journey>>, List<JourneyInfo>) -> Unit {
  override suspend operator fun invoke(collector: FlowCollector<List<Journey>>, journeyInfos: List<JourneyInfo>) {
    // filterNotNull keeps null lookup results out of each per-id flow; emitAll returns only once
    // the combined flow completes.
    return collector.emitAll(
            journeyInfos
                    .map { model.journeysService.journeyById(it.journeyId).filterNotNull() }
                    .toFlowOrEmptyList()
    )
  }
}
