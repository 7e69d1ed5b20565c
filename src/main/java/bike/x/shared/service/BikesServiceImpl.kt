package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.DocumentState
import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.BikeData
import bike.x.shared.util.queryDocumentByState

import com.splendo.kaluga.logging.debug

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.firestore
import dev.gitlive.firebase.firestore.where

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.serialization.serializer

import org.koin.core.component.KoinComponent

/**
 * Exposes bike documents from Firestore as flows. Each method decodes snapshots into BikeData,
 * sets the document ID when the data implements FirestoreIdentifiable, and wraps the result in
 * Bike.
 */
internal class BikesServiceImpl : BikesService, KoinComponent {

    /**
     * Resolved from Koin on first access, so Koin must already hold a FirestoreService when a flow
     * is first built. Its coroutineContext is where the snapshot decoding runs.
     */
    private val firestoreService: FirestoreService by lazy { getKoin().get() }

    override fun bikeById(bikeId: String): Flow<Bike?> {
        // An empty parking spot ID is passed here, and bikeByRef uses only the path of the
        // resulting reference.
        val ref = FirestoreService.Category.Bikes("").document(bikeId)
        return bikeByRef(ref)
    }

    override fun bikeByRef(bikeRef: DocumentReference?): Flow<Bike?> {
        // A null reference throws IllegalArgumentException at once rather than returning an empty
        // flow.
        requireNotNull(bikeRef)
        // Rebuilds the reference from its path on the default Firestore instance.
        val reference = Firebase.firestore.document(bikeRef.path)
        // This try only guards building the flow; errors during collection go to catch or the
        // inner try instead.
        val flow : Flow<BikeData?> = try {
            // After logging, catch completes the flow, so no more updates arrive once the listener
            // fails.
            reference.snapshots.catch { debug("Failed to observe document ${reference.path} $it") }
                .map {
                    // A snapshot that fails to decode emits null instead of ending the stream.
                    try {
                        val data = it.data(serializer<BikeData>())
                        (data as? FirestoreIdentifiable)?.documentID = it.id
                        data
                    } catch (exception: Exception) {
                        debug("Failed to decode ${it.reference.path} $exception")
                        null
                    }
                }
                .flowOn(firestoreService.coroutineContext)
        } catch (e: Exception) {
            debug("Failed to fetch document ${reference.path}")
            flowOf(null)
        }

        // If a newer snapshot arrives, mapLatest cancels the pending wrap of the older one. A null
        // BikeData stays null.
        return flow.mapLatest {
            it?.let {
                Bike(it)
            }
        }
    }

    /**
     * Builds its query from the Bikes category for this parking spot and keeps only ACTIVE
     * documents. Each query snapshot yields one complete list.
     */
    override fun bikesAtParkingSpot(parkingSpotId: String): Flow<List<Bike>> {
        return FirestoreService.Category.Bikes(parkingSpotId)
            .query()
            .queryDocumentByState(DocumentState.ACTIVE)
            .snapshots
            .catch { debug("Failed to observe collection $it") }
            .map {
            it.documents
                .mapNotNull {
                    // mapNotNull drops missing or undecodable documents, so the list can be
                    // shorter than the snapshot.
                    if (it.exists) {
                        try {
                            val data = it.data(serializer<BikeData>())
                            (data as? FirestoreIdentifiable)?.documentID = it.id
                            data
                        } catch (exception: Exception) {
                            debug("Failed to decode ${it.reference.path} $exception")
                            null
                        }
                    } else {
                        debug("Document ${it.id} doesn't exists anymore")
                        null
                    }
                }
            }
            .flowOn(firestoreService.coroutineContext)
            .mapLatest { it.map { Bike(it) } }

    }

    /**
     * Matches the POOL field against a document reference into the pools collection, not a plain
     * ID string.
     */
    override fun bikesAtPool(poolId: String?): Flow<List<Bike>> {
        // A null poolId throws IllegalArgumentException before any query is built.
        requireNotNull(poolId)
        // Unlike bikesAtParkingSpot, the Bikes category is created here with no argument.
        return FirestoreService.Category.Bikes()
            .query()
            .where(
                FirestoreService.Field.POOL.value,
                Firebase.firestore.collection(FirestoreService.Collection.POOLS.path).document(poolId)
            )
            .queryDocumentByState(DocumentState.ACTIVE)
            .snapshots
            .catch { debug("Failed to observe collection $it") }
            .map {
                // Uses the same per-document decoding and skipping as bikesAtParkingSpot.
                it.documents.mapNotNull {
                    if (it.exists) {
                        try {
                            val data = it.data(serializer<BikeData>())
                            (data as? FirestoreIdentifiable)?.documentID = it.id
                            data
                        } catch (exception: Exception) {
                            debug("Failed to decode ${it.reference.path} $exception")
                            null
                        }
                    } else {
                        debug("Document ${it.id} doesn't exists anymore")
                        null
                    }
                }
            }
            .flowOn(firestoreService.coroutineContext)
            .mapLatest { it.map {
                Bike(it)
            } }
    }
}
