/*
 * Decodes every document in a query snapshot's full result set into JourneyData and emits that
 * list downstream once per snapshot. Because it reads the whole result set rather than the
 * changes, each emission stands on its own and replaces the previous list.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.JourneyData
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.QuerySnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.FlowCollector

class LastJourneyDocumentsCollector<T> (
    private val collector: FlowCollector<List<JourneyData>>,
    private val service: FirestoreService
) : FlowCollector<QuerySnapshot> {

    override suspend fun emit(value: QuerySnapshot) {
        // Documents that are missing or cannot be decoded are logged and dropped, so the emitted
        // list can be empty even when the snapshot is not.
        val list = value.documents.mapNotNull { document ->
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
        collector.emit(list)
    }
}
