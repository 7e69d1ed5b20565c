/*
 * Decodes each Firestore query snapshot into subscription records and emits them downstream as one
 * list per snapshot.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.SubscriptionData
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.QuerySnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.FlowCollector

class SubscriptionDocumentCollector(
    private val collector: FlowCollector<List<SubscriptionData>>,
    private val service: FirestoreService
) : FlowCollector<QuerySnapshot> {
    override suspend fun emit(value: QuerySnapshot) {
        collector.emit(
            value.documents.mapNotNull { document ->
                if (document.exists) {
                    // A document that fails to decode or no longer exists is logged and skipped,
                    // so the list can be shorter than the snapshot or even empty.
                    try {
                        // The document ID is set only when the decoded type implements
                        // FirestoreIdentifiable.
                        document
                            .data<SubscriptionData>(ServerTimestampBehavior.NONE)
                            .apply { (this as? FirestoreIdentifiable)?.documentID = document.id }
                    } catch (e: Exception) {
                        debug("Failed to decode ${document.reference.path} $e")
                        null
                    }
                } else {
                    debug("Document ${document.id} doesn't exists anymore")
                    null
                }
            }
        )
    }
}
