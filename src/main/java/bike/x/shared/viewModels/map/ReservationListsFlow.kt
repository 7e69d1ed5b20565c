/*
 * Merges several reservation flows into one. Once each flow has emitted, it emits their latest
 * lists in array order whenever any of them updates.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Reservation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class ReservationListsFlow(
    private val flowArray: Array<Flow<List<Reservation>>>
) : Flow<List<List<Reservation>>> {
    override suspend fun collect(collector: FlowCollector<List<List<Reservation>>>) {
        combine(*flowArray) { reservations ->
            reservations.toList()
        }.collect(collector)
    }
}
