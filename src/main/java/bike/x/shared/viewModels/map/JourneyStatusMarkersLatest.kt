/*
 * Maps each journey's status flow to a status marker and emits the marker lists that
 * toFlowOrEmptyList builds from those flows.
 */
package bike.x.shared.viewModels.map

import bike.x.model.map.MarkerViewModel
import bike.x.shared.models.data.Journey
import bike.x.shared.util.toFlowOrEmptyList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

/**
 * The journey is named explicitly because inside mapLatest "it" is the status value; a newer
 * status cancels an unfinished marker build.
 */
@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<List<MarkerViewModel>>.journeyStatusMarkersLatest(
    journeys: List<Journey>
) = emitAll(
    journeys.map { journey ->
        journey.status.mapLatest { it.markerForJourneyStatus(journey) }
    }.toFlowOrEmptyList()
)
