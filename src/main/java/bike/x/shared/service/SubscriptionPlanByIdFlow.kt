/*
 * Adapts a flow of document snapshots into a flow of nullable plans by collecting the upstream
 * with a SubscriptionPlanByIdCollector that wraps the downstream collector, lazily on collect.
 */
package bike.x.shared.service

import bike.x.shared.models.data.SubscriptionPlanData

import dev.gitlive.firebase.firestore.DocumentSnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionPlanByIdFlow(
    private val unsafeTransform: Flow<DocumentSnapshot>,
    private val service: FirestoreService
) : Flow<SubscriptionPlanData?> {
    override suspend fun collect(collector: FlowCollector<SubscriptionPlanData?>) {
        unsafeTransform.collect(
            SubscriptionPlanByIdCollector<Any>(
                collector,
                service
            )
        )
    }
}
