/*
 * Declares the journey operations the app depends on. Flows observe active, latest, single and
 * changed journeys, and commands move a journey through start, pause, resume and finish.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.flow.Flow

public interface JourneysService {
	public val activeJourneys: Flow<List<Journey>>
	public val lastJourney: Flow<Journey?>
	public fun journeyById(journeyId: String): Flow<Journey?>

	/**
	 * Flow of journey changes, split into active and removed documents.
	 */
	public val journeyChanges: Flow<FirestoreService.ActiveToRemovedDocuments<Journey>>

	/**
	 * Start is the only command that is not suspending, so callers have no way to await its
	 * completion through this signature.
	 */
	public fun start(
		bike: Bike,
		parkingSpotId: String,
		startingLocation: GeoPoint,
		startingBikeParkingSpotId: String?
	)

	public suspend fun pause(
		journey: Journey,
		currentLocation: GeoPoint
	)

	public suspend fun pauseWithButton(
		journey: Journey,
		currentLocation: GeoPoint
	)

	public suspend fun resume(
		bike: Bike,
		journey: Journey,
		currentLocation: GeoPoint
	)

	public suspend fun finish(
		journey: Journey,
		bike: Bike,
		parkingSpotId: String,
		finishingLocation: GeoPoint,
		isBikeDamaged: Boolean,
		bikeDefect: String?
	)
}
