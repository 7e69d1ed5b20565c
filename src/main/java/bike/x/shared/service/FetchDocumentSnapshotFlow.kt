/*
 * Turns a stream of single-document snapshots into a stream of decoded models, emitting null when
 * a snapshot cannot be decoded.
 */
package bike.x.shared.service

import dev.gitlive.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.DeserializationStrategy

class FetchDocumentSnapshotFlow<T: Any>(
        private val source: Flow<DocumentSnapshot>,
        private val service: FirestoreService,
        private val strategy: DeserializationStrategy<T>
): Flow<T?> {
    override suspend fun collect(collector: FlowCollector<T?>) {
        source.collect(FetchDocumentSnapshotFlowCollector<T>(collector, service, strategy))
    }
}
