/*
 * Turns each Firestore query snapshot into one pair of lists: documents added or modified in that
 * snapshot, and documents removed by it. Both lists take the same decoding path. It reads the raw
 * Android data and decodes it with the serializer for the given KType. It then stamps the document
 * id onto FirestoreIdentifiable results. Documents that no longer exist or fail to decode are
 * logged and dropped, so one bad document does not end the flow.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot.ServerTimestampBehavior as AndroidServerTimestampBehavior
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.decode
import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.serializer
import kotlin.reflect.KType

// Splits a query snapshot into decoded active documents and decoded removed documents.
@Suppress("UNCHECKED_CAST")
internal class FetchCollectionChangesSnapshotCollector<T>(private val downstream: FlowCollector<FirestoreService.ActiveToRemovedDocuments<T?>>,
                                                          private val service: FirestoreService,
                                                          private val type: KType) :
    FlowCollector<QuerySnapshot> {
    override suspend fun emit(value: QuerySnapshot) {
        // Only this snapshot's changes are read, not the full result set, so an unchanged document
        // appears in neither list.
        val bikes = value.documentChanges.filter { it.type != DocumentChange.Type.REMOVED }.map { it.document }
            .mapNotNull { documentSnapshot ->
                if (documentSnapshot.exists) {
                    try {
                        // With NONE, server timestamps that are still pending read as null, so a
                        // locally written field decodes as null until the server confirms it.
                        decode<T?>(serializer(type) as DeserializationStrategy<T?>, documentSnapshot.android.getData(AndroidServerTimestampBehavior.NONE)).also {
                            // The id is not part of the document data, so it is copied onto the
                            // decoded object here.
                            if (it is FirestoreIdentifiable) {
                                it.documentID = documentSnapshot.id
                            }
                        }
                    } catch (e: Exception) {
                        debug("Failed to decode ${documentSnapshot.reference.path} $e")
                        null
                    }
                } else {
                    null.also {
                        debug("Document ${documentSnapshot.id} doesn't exists anymore")
                    }
                }

            }
        // Removed changes still carry the document's last known data, so they decode the same way
        // as active ones.
        val removedBikes = value.documentChanges.filter { it.type == DocumentChange.Type.REMOVED }.map { it.document }
            .mapNotNull { documentSnapshot ->
                if (documentSnapshot.exists) {
                    try {
                        decode<T?>(serializer(type) as DeserializationStrategy<T?>, documentSnapshot.android.getData(AndroidServerTimestampBehavior.NONE)).also {
                            if (it is FirestoreIdentifiable) {
                                it.documentID = documentSnapshot.id
                            }
                        }
                    } catch (e: Exception) {
                        debug("Failed to decode ${documentSnapshot.reference.path} $e")
                        null
                    }
                } else {
                    null.also {
                        debug("Document ${documentSnapshot.id} doesn't exists anymore")
                    }
                }
            }

        val documents = FirestoreService.ActiveToRemovedDocuments(bikes, removedBikes)

        downstream.emit(documents)
    }
}
