package bike.x.shared.service

import bike.x.shared.models.data.Journey
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.flow.firstOrNull

/**
 * Internal class that performs the intermediate step operations to pause a journey
 * @param journey the [Journey] to be paused
 * @param journeysService Service used to perform the operations within the journey
 * @param currentLocation the [GeoPoint] describing the user's current location
 */
internal class PauseJourneyAction(private val journey: Journey, private val journeysService: JourneysServiceImpl, private val currentLocation: GeoPoint) {

    /**
     * Only the first bike value is used; with no bike this throws before anything changes.
     */
    suspend fun execute() {
        val bike = journey.bike.firstOrNull() ?: throw Journey.JourneyException.NoBikeException()
        debug("Pausing journey for $bike")
        // If locking does not succeed the journey is left unpaused and nothing is reported back to
        // the caller.
        if (!bike.lock(true)) {
            debug("User didn't close the lock")
            return
        }
        // The pause with the location is written only after the lock succeeds, so a paused journey
        // always has a locked bike.
        journeysService.journeyFirestoreService.pause(journey, currentLocation)
    }
}
