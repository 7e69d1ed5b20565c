/*
 * Turns a flow of reservation lists into a flow of each list's first reservation, emitting null
 * for empty lists; every collect starts a new upstream collection.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Reservation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReservationFlow(
    private val upstream: Flow<List<Reservation>>
) : Flow<Reservation?> {
    override suspend fun collect(collector: FlowCollector<Reservation?>) {
        upstream.collect(FirstReservationCollector(collector))
    }
}
