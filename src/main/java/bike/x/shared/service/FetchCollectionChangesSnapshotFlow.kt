/*
 * Wraps a stream of query snapshots so that collecting it yields decoded active and removed
 * documents instead. Each collect call wraps the given collector in a fresh snapshot collector.
 * Decoding therefore happens once for each upstream emission.
 */
package bike.x.shared.service

import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.reflect.KType

internal class FetchCollectionChangesSnapshotFlow<T>(private val upstream: Flow<QuerySnapshot>,
                                                     private val service: FirestoreService,
                                                     private val type: KType) : Flow<FirestoreService.ActiveToRemovedDocuments<T?>> {
    override suspend fun collect(collector: FlowCollector<FirestoreService.ActiveToRemovedDocuments<T?>>) {
        // The downstream collector receives one emission for every upstream snapshot, even when
        // both lists are empty.
        upstream.collect(FetchCollectionChangesSnapshotCollector<T?>(collector, service, type))
    }
}
