/*
 * Decodes each query snapshot into a list of model objects and forwards that list downstream.
 * Missing or undecodable documents are logged and dropped, so one bad document shortens the list
 * rather than ending the stream.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.decode
import dev.gitlive.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.DocumentSnapshot.ServerTimestampBehavior as AndroidServerTimestampBehavior
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.DeserializationStrategy

class FetchCollectionSnapshotFlowCollector<T: Any>(
        private val collector: FlowCollector<List<T>>,
        private val service: FirestoreService,
        private val strategy: DeserializationStrategy<T>
): FlowCollector<QuerySnapshot> {
    override suspend fun emit(value: QuerySnapshot) {
        collector.emit(value.documents.mapNotNull {
            if (it.exists) {
                try {
                    // Server timestamps still pending a write come back as null instead of an
                    // estimate or a previous value.
                    val json = it.android.getData(AndroidServerTimestampBehavior.NONE)

                    val data = decode(strategy, json)
                    // Models that carry an identifier receive the document ID, which is not among
                    // the document's stored fields.
                    if (data is FirestoreIdentifiable) {
                        data.documentID = it.id
                    }
                    data
                } catch (e: Exception) {
                    debug("Failed to decode ${it.reference.path} $e")
                    null
                }
            } else {
                debug("Document ${it.id} doesn't exists anymore")
                null
            }
        })
    }
}
