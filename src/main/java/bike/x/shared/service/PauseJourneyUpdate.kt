/*
 * Queues a Firestore update that pauses a journey. The journey data is copied with the new
 * location and status list, encoded to a map, and merged with a server update timestamp.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData
import com.google.firebase.firestore.FieldValue
import dev.gitlive.firebase.FirebaseListSerializer
import dev.gitlive.firebase.FirebaseMapSerializer
import dev.gitlive.firebase.encode
import dev.gitlive.firebase.firestore.GeoPoint
import dev.gitlive.firebase.firestore.Timestamp
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.serializer

// Native Firestore field values are written as they are, everything else is encoded first.
private fun keepsRawValue(value: Any): Boolean = value is FieldValue

@OptIn(InternalSerializationApi::class)
internal suspend fun FirestoreBatchService.pauseJourneyUpdate(
	journey: Journey,
	currentLocation: GeoPoint,
	statusUpdates: List<Journey.StatusUpdate>?,
) {
	// The copy leaves the caller's journey untouched. The given statusUpdates replaces the old
	// list, even when it is null.
	val data = journey.data.copy(
		lastKnownLocation = currentLocation,
		statusUpdates = statusUpdates,
	)
	// A journey without a documentID throws a NullPointerException here, before anything is
	// queued.
	val reference = FirestoreService.Category.Journeys("").document(data.documentID!!)
	val fields = listOf<Pair<String, Any?>>(FirestoreService.Field.UPDATED_TIMESTAMP.value to Timestamp.ServerTimestamp)

	// Typed as the interface so the fallback checks below are allowed
	val identifiable: FirestoreIdentifiable = data
	@Suppress("UNCHECKED_CAST")
	val strategy = runCatching { serializer<JourneyData>() }.getOrElse {
		// This runs only if no JourneyData serializer is found. The collection checks come first;
		// otherwise the serializer of the runtime class is looked up.
		when (identifiable) {
			is Map<*, *> -> FirebaseMapSerializer()
			is List<*> -> FirebaseListSerializer()
			is Set<*> -> FirebaseListSerializer()
			else -> identifiable::class.serializer()
		}
	} as SerializationStrategy<JourneyData>

	// Map plus lets the right side win, so the UPDATED_TIMESTAMP entry replaces any key of the
	// same name from the encoded journey. The cast throws if encoding does not yield a map.
	batch.android.update(
		reference.android,
		(encode(strategy, data, false) as Map<String, *>)
			+ fields.associate { (field, value) ->
				field to if (value != null && keepsRawValue(value)) value else encode(value, false)
			}
	)

}
