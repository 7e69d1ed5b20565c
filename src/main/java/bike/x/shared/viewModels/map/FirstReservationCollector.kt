/*
 * Adapts a collector of single nullable reservations to receive whole lists, forwarding each
 * list's first reservation, or null when the list is empty.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Reservation

import kotlinx.coroutines.flow.FlowCollector

class FirstReservationCollector(
    private val collector: FlowCollector<Reservation?>
) : FlowCollector<List<Reservation>> {
    override suspend fun emit(value: List<Reservation>) {
        collector.emit(value.firstOrNull())
    }
}
