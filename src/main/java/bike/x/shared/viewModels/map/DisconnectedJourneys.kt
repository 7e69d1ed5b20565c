/*
 * Keeps only journey-status pairs whose status is Pending.Disconnected, preserving their order.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey

suspend fun List<Pair<Journey, Journey.JourneyStatus>>.disconnectedJourneys() =
    this.filter { it.second is Journey.JourneyStatus.Pending.Disconnected }
