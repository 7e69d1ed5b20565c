/*
 * Pairs a journey with a status, the element type that JourneyStatusFlow combines.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Journey

suspend fun Journey.journeyWithStatus(status: Journey.JourneyStatus) =
    Pair(this, status)
