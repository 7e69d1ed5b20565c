/*
 * Starts a journey on a bike by connecting, recording the start and then unlocking, each step
 * awaited in that order.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Bike
import dev.gitlive.firebase.firestore.GeoPoint

internal suspend fun startJourneyAt(
    bike: Bike,
    journeysService: JourneysServiceImpl,
    parkingSpotId: String,
    startingLocation: GeoPoint,
    startingBikeParkingSpotId: String?,
) {
    bike.connect()
    journeysService.journeyFirestoreService.start(bike, parkingSpotId, startingLocation, startingBikeParkingSpotId)
    // Reached only when connect and start both return without throwing, so unlock is skipped if
    // either fails.
    bike.unlock()
}
