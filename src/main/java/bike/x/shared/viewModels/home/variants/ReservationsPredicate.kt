/*
 * Returns true when the list of reservations holds at least one reservation.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.Reservation

internal class ReservationsPredicate {

    operator fun invoke(reservations: List<Reservation>): Boolean = reservations.isNotEmpty()
}
