/*
 * Emits reservations for a spot and bike pair by mapping the spot's userReservations through
 * reservationsMapper, then through reservationsForPair on the whole pair.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.ParkingSpot
import kotlin.Pair
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

/**
 * A null pair, null spot or null userReservations each fall back to one null; a new reservations
 * value cancels unfinished work in either mapLatest stage.
 */
@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<SpotReservations?>.spotReservationsLatest(
    spotWithBike: Pair<ParkingSpot?, Bike?>?
) = emitAll(
    spotWithBike?.first?.userReservations
        ?.mapLatest { it.reservationsMapper() }
        ?.mapLatest { reservations ->
            spotWithBike.reservationsForPair(reservations)
        } ?: flowOf(null)
)
