/*
 * Turns a spot's bikes flow into marker values with backToOneMarkerForBikes, or emits one null
 * when the spot or its bikesFlow is null.
 */
package bike.x.shared.viewModels.map

import bike.x.model.map.MarkerViewModel
import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

/**
 * mapLatest drops a marker still being built once a newer bikes value arrives.
 */
@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<MarkerViewModel?>.spotBikesLatest(spot: ParkingSpot?) =
    emitAll(spot?.bikesFlow?.mapLatest { spot.backToOneMarkerForBikes(it) } ?: flowOf(null))
