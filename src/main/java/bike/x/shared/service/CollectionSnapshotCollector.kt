/*
 * Turns each query snapshot from an upstream flow into a list of SubscriptionPlanData and passes
 * that list to the downstream collector. Exactly one list is emitted per snapshot, so a snapshot
 * whose documents all fail still produces an empty list rather than no emission.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.SubscriptionPlanData

import com.splendo.kaluga.logging.debug

import dev.gitlive.firebase.firestore.QuerySnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior

import kotlinx.coroutines.flow.FlowCollector

// Decodes every existing document of a query snapshot, skipping those that fail to decode
internal class CollectionSnapshotCollector<T>(
    private val unsafeFlow: FlowCollector<List<SubscriptionPlanData>>,
    private val service: FirestoreService
) : FlowCollector<QuerySnapshot> {
    @Suppress("EXPERIMENTAL_API_USAGE")
    override suspend fun emit(value: QuerySnapshot) {
        unsafeFlow.emit(value.documents.mapNotNull { doc ->
            if (doc.exists)
                // A decode exception is logged and the document is dropped by mapNotNull, so one
                // bad document does not fail the whole snapshot.
                try {
                    doc.data<SubscriptionPlanData>(serverTimestampBehavior = ServerTimestampBehavior.NONE)
                        .apply {
                            if (this is FirestoreIdentifiable) {
                                // Copies the snapshot id onto the decoded object when its type
                                // supports it.
                                documentID = doc.id
                            }
                        }
                } catch (e: Exception) {
                    debug("Failed to decode ${doc.reference.path} $e")
                    null
                }
            else {
                debug("Document ${doc.id} doesn't exists anymore")
                null
            }
        })
    }
}
