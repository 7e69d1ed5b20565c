/*
 * Forwards the pool of a parking spot to the collector, or a single null when the spot is null.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * The caller stays suspended here until poolByRef's flow completes.
 */
internal suspend inline fun FlowCollector<Any?>.emitPoolOfSpotAlt(model: MapViewModel, spot: ParkingSpot?) =
  emitAll(spot?.let { model.poolsService.poolByRef(it.poolRef) } ?: flowOf(null))
