/*
 * Queues the writes that end a journey on a Firestore batch. The journey gets its final location,
 * end parking spot and a FINISHED status entry, and is then queued again for deactivation. The
 * bike write depends on whether it was reported damaged. Invoking only queues writes and does not
 * commit them.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.BikeStatus
import bike.x.shared.models.data.Journey

import com.splendo.kaluga.logging.debug

import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.FieldValue
import dev.gitlive.firebase.firestore.GeoPoint
import dev.gitlive.firebase.firestore.Timestamp

internal class FinishJourneyBatch(
    private val journey: Journey,
    private val finishingLocation: GeoPoint,
    private val parkingSpotReference: DocumentReference,
    private val isBikeDamaged: Boolean,
    private val bike: Bike,
    private val bikeDefect: String?
) {

    suspend operator fun invoke(batch: FirestoreBatchService) {
        // If the journey has no status list, this stays null and no FINISHED entry is written.
        // Otherwise the new entry goes into a copy, leaving the original list unchanged.
        val activeJourneyStatusUpdates = journey.statusUpdates?.toMutableList()
        activeJourneyStatusUpdates?.add(
            Journey.StatusUpdate(
                finishingLocation,
                Journey.StatusUpdate.StatusUpdates.FINISHED,
                Timestamp.now()
            )
        )

        val finishedJourney = journey.data.copy(
            lastKnownLocation = finishingLocation,
            statusUpdates = activeJourneyStatusUpdates
        )
        finishedJourney.endParkingSpot = parkingSpotReference

        batch.updateDocument(
            original = finishedJourney, category = FirestoreService.Category.Journeys("")
        )

        // Deactivation marks the journey inactive and stamps the deactivation time on the server
        batch.deactivateDocument(
            original = finishedJourney.copy(deactivationTimestamp = Timestamp.now()),
            category = FirestoreService.Category.Journeys("")
        )

        // A damaged bike is marked BROKEN with its defect text and keeps the spot only as
        // lastParkingSpot. Its PARKING_SPOT field is deleted, so it holds no current spot.
        if (isBikeDamaged) {
            val updatedBike = bike.data.copy(
                lastParkingSpot = parkingSpotReference,
                status = BikeStatus.BROKEN.status,
                defect = bikeDefect
            )
            batch.updateDocument(
                original = updatedBike,
                category = FirestoreService.Category.Bikes(""),
                FirestoreService.Field.PARKING_SPOT.value to FieldValue.delete
            )
        } else if (!isBikeDamaged) {
            // An intact bike takes the spot as its current parkingSpot, with status and defect
            // unchanged.
            val updatedBike = bike.data.copy(
                parkingSpot = parkingSpotReference
            )
            batch.updateDocument(
                original = updatedBike,
                category = FirestoreService.Category.Bikes("")
            )
        }

        // The batch that runs this block commits every journey and bike write together.
        debug("Finished $journey")
    }
}
