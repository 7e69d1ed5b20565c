package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.Reservation

/**
 * The user's reservations at a spot, with the bike selected there.
 */
data class SpotReservations(
    val parkingSpot: ParkingSpot?,
    val bike: Bike?,
    val reservations: List<Reservation>,
)

/**
 * Oldest reservation first; reservations without an activation time come last.
 */
internal suspend fun List<Reservation>.reservationsMapper(): List<Reservation> =
    sortedBy { it.activationTimestamp?.seconds ?: Long.MAX_VALUE }

/**
 * Keeps the reservations for the selected bike's type; with no bike selected, all of them.
 */
internal suspend fun Pair<ParkingSpot?, Bike?>.reservationsForPair(reservations: List<Reservation>): SpotReservations =
    SpotReservations(first, second, reservations.filter { second == null || it.bikeType == second?.type })
