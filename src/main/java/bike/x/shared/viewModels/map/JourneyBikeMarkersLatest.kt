/*
 * Builds one marker flow per journey from its bike flow, merges them through toFlowOrEmptyList,
 * and emits the resulting lists.
 */
package bike.x.shared.viewModels.map

import bike.x.model.map.MarkerViewModel
import bike.x.shared.models.data.Journey
import bike.x.shared.util.toFlowOrEmptyList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<List<MarkerViewModel>>.journeyBikeMarkersLatest(
    journeys: List<Journey>
) = emitAll(
    journeys.map {
        // mapLatest cancels an unfinished marker build when the journey's bike changes, so only
        // the newest bike value produces a marker.
        it.bike.mapLatest { bike -> bike.markerForJourneyBike(it) }
    }.toFlowOrEmptyList()
)
