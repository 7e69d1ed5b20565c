/*
 * Turns a stream of query snapshots into a stream of decoded item lists, one list per snapshot.
 */
package bike.x.shared.service

import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.DeserializationStrategy

class FetchCollectionSnapshotFlow<T: Any>(
        private val source: Flow<QuerySnapshot>,
        private val service: FirestoreService,
        private val strategy: DeserializationStrategy<T>
): Flow<List<T>> {
    override suspend fun collect(collector: FlowCollector<List<T>>) {
        // The source is collected anew for every downstream collector, and each collection gets
        // its own decoding wrapper.
        source.collect(FetchCollectionSnapshotFlowCollector<T>(collector, service, strategy))
    }
}
