/*
 * Keeps journeys whose statusUpdates is non-null and non-empty, so bikeLocation's last() call
 * succeeds.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey

suspend fun List<Journey>.journeysWithStatusUpdates(): List<Journey> =
    this.filter { it.statusUpdates?.isNotEmpty() == true }
