/*
 * Turns each Firestore query snapshot into a list of decoded journeys and passes that list
 * downstream, one list per snapshot. Each existing document is decoded on its own, so one bad
 * document drops only itself, not the whole list. Decoded results that are identifiable get the
 * document ID copied onto them.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.JourneyData
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.QuerySnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.FlowCollector

class ActiveJourneysCollector(
    private val collector: FlowCollector<List<JourneyData>>,
    private val service: FirestoreService,
) : FlowCollector<QuerySnapshot> {
    // Documents that no longer exist or fail to decode are skipped
    override suspend fun emit(value: QuerySnapshot) = value.documents
        .mapNotNull { snapshot ->
            if (snapshot.exists) {
                try {
                    // Pending server timestamps are left unresolved instead of being estimated or
                    // filled from earlier values.
                    snapshot.data<JourneyData>(ServerTimestampBehavior.NONE).also {
                        (it as? FirestoreIdentifiable)?.documentID = snapshot.id
                    }
                } catch (e: Exception) {
                    debug("Failed to decode ${snapshot.reference.path} $e")
                    null
                }
            } else {
                debug("Document ${snapshot.id} doesn't exists anymore")
                null
            }
        }
        .let { collector.emit(it) }
}
