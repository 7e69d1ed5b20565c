/*
 * Resumes a journey for a bike by logging, unlocking the bike, then recording the resumption in
 * Firestore at the current location.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.CoroutineScope

class JourneyResumer(
    private val bike: Bike,
    private val journeysService: JourneysServiceImpl,
    private val journey: Journey,
    private val currentLocation: GeoPoint
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        debug("Resuming journey for $bike")
        // Unlocking runs first, so if it throws, the Firestore resume call is never made.
        bike.unlock()
        journeysService.journeyFirestoreService.resume(journey, currentLocation)
    }
}
