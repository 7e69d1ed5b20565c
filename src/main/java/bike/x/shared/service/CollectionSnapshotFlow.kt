/*
 * Adapts a flow of query snapshots into a flow of decoded plan lists by collecting the upstream
 * with a CollectionSnapshotCollector that wraps the downstream collector; nothing runs until
 * collect is called.
 */
package bike.x.shared.service

import bike.x.shared.models.data.SubscriptionPlanData

import dev.gitlive.firebase.firestore.QuerySnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollectionSnapshotFlow(
    private val unsafeTransform: Flow<QuerySnapshot>,
    private val service: FirestoreService
) : Flow<List<SubscriptionPlanData>> {
    override suspend fun collect(collector: FlowCollector<List<SubscriptionPlanData>>) {
        unsafeTransform.collect(
            CollectionSnapshotCollector<Any>(
                collector,
                service
            )
        )
    }
}
