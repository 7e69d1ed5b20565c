/*
 * Suspend helpers that select a backToOne parking spot and reduce bike or reservation lists to
 * counts.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.Reservation

/**
 * Null entries never match, and the result is null when no spot matches.
 */
internal suspend fun findBackToOneSpot(spots: List<ParkingSpot?>): ParkingSpot? =
    spots.firstOrNull { it?.backToOne == true }
internal suspend fun spotWithBikeCount(spot: ParkingSpot, bikes: List<Bike>) =
    spot to bikes.size

internal suspend fun reservationCount(reservations: List<Reservation>) =
    reservations.size
