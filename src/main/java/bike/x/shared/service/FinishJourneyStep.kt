/*
 * Finishes a journey in a fixed order. The bike is locked, then disconnected, and only then is the
 * finish written to Firestore with the parking spot, location and damage report.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.GeoPoint

class FinishJourneyStep(
    private val bike: Bike,
    private val impl: JourneysServiceImpl,
    private val journey: Journey,
    private val parkingSpotId: String,
    private val finishingLocation: GeoPoint,
    private val isBikeDamaged: Boolean,
    private val bikeDefect: String?
) {


    suspend operator fun invoke() {
        debug("Finishing journey for $bike")
        val result = bike.lock()

        // A failed lock ends the step quietly, so the bike stays connected and the journey is not
        // finished in Firestore.
        if (!result) {
            debug("Failed to lock bike")
            return
        }
        debug("Bike locked")
        bike.disconnect()
        debug("Bike disconnected")

        impl.journeyFirestoreService.finish(
            journey,
            bike,
            parkingSpotId,
            finishingLocation,
            isBikeDamaged,
            bikeDefect
        )
    }
}
