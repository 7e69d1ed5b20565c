/*
 * Turns each Firestore query snapshot into two journey lists: documents added or modified by this
 * snapshot, and documents removed from the query. Both lists go through the same decode step. That
 * step logs and skips documents that no longer exist or cannot be decoded, so either list can be
 * shorter than its change set, or empty. JourneyChangesFlow attaches this collector to a snapshot
 * flow, and one ActiveToRemovedDocuments value is passed downstream for every snapshot.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.JourneyData
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.QuerySnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.FlowCollector

class JourneyChangesCollector<T>(
    private val collector: FlowCollector<FirestoreService.ActiveToRemovedDocuments<JourneyData>>,
    private val service: FirestoreService
) : FlowCollector<QuerySnapshot> {

    override suspend fun emit(value: QuerySnapshot) {
        // Every change that is not REMOVED (that is, added or modified) goes into the active list,
        // and mapNotNull keeps the snapshot's change order for the documents that survive
        // decoding.
        val list = value.documentChanges.filter { it.type != com.google.firebase.firestore.DocumentChange.Type.REMOVED }.map { it.document }.let { documents ->
            documents.mapNotNull { document ->
                if (document.exists) {
                    try {
                        // With ServerTimestampBehavior.NONE, server timestamps that are still
                        // pending are read as null.
                        val item = document.data<JourneyData>(ServerTimestampBehavior.NONE)
                        if (item is FirestoreIdentifiable) {
                            // The document ID is not among the decoded fields, so it is copied
                            // onto the item whenever the model supports it.
                            item.documentID = document.id
                        }
                        return@mapNotNull item
                    } catch (e: Exception) {
                        // A decode failure only drops this one document, not the whole snapshot.
                        debug("Failed to decode ${document.reference.path} $e")
                    }
                } else {
                    debug("Document ${document.id} doesn't exists anymore")
                }
                null
            }
        }
        // Removed changes are decoded the same way, so a removal whose document cannot be decoded
        // never shows up in removedList.
        val removedList = value.documentChanges.filter { it.type == com.google.firebase.firestore.DocumentChange.Type.REMOVED }.map { it.document }.let { documents ->
            documents.mapNotNull { document ->
                if (document.exists) {
                    try {
                        val item = document.data<JourneyData>(ServerTimestampBehavior.NONE)
                        if (item is FirestoreIdentifiable) {
                            item.documentID = document.id
                        }
                        return@mapNotNull item
                    } catch (e: Exception) {
                        debug("Failed to decode ${document.reference.path} $e")
                    }
                } else {
                    debug("Document ${document.id} doesn't exists anymore")
                }
                null
            }
        }

        // One emission per snapshot, even when both lists are empty.
        collector.emit(FirestoreService.ActiveToRemovedDocuments(list, removedList))
    }
}
