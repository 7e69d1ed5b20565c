/*
 * Drops the statuses from journey-status pairs, keeping the journeys in their original order.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey

suspend fun List<Pair<Journey, Journey.JourneyStatus>>.journeysFromPairs() =
    this.map { it.first }
