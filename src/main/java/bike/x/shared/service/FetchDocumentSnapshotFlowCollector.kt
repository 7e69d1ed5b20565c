/*
 * Decodes each document snapshot into one model, or null, and emits it downstream. Unlike the
 * collection collector, it does not check existence first: a missing document goes to the decoder
 * and, if decoding throws, is logged and emitted as null.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.decode
import dev.gitlive.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.DocumentSnapshot.ServerTimestampBehavior as AndroidServerTimestampBehavior
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.DeserializationStrategy

class FetchDocumentSnapshotFlowCollector<T: Any>(
        private val collector: FlowCollector<T?>,
        private val service: FirestoreService,
        private val strategy: DeserializationStrategy<T>
): FlowCollector<DocumentSnapshot> {
    override suspend fun emit(value: DocumentSnapshot) {
        collector.emit(try {
            // Pending server timestamps read as null rather than as estimates.
            val json = value.android.getData(AndroidServerTimestampBehavior.NONE)
            val data = decode(strategy, json)
            if (data is FirestoreIdentifiable) {
                data.documentID = value.id
            }
            data
        } catch (e: Exception) {
            debug("Failed to decode ${value.reference.path} $e")
            null
        })
    }
}
