/*
 * Decodes each snapshot of a single journey document into journey data and forwards one value per
 * snapshot. Identifiable results get the snapshot's ID copied onto them.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.JourneyData
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.FlowCollector

class JourneyByIdCollector(
    private val collector: FlowCollector<JourneyData?>,
    private val service: FirestoreService,
) : FlowCollector<DocumentSnapshot> {
    // Emits null when the document fails to decode
    override suspend fun emit(value: DocumentSnapshot) = collector.emit(
        try {
            // Unlike ActiveJourneysCollector, this does not check whether the document exists
            // before decoding. Pending server timestamps are left unresolved.
            value.data<JourneyData>(ServerTimestampBehavior.NONE).also {
                (it as? FirestoreIdentifiable)?.documentID = value.id
            }
        } catch (e: Exception) {
            debug("Failed to decode ${value.reference.path} $e")
            null
        }
    )
}
