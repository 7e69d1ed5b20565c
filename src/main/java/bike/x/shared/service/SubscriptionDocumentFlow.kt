/*
 * Exposes a snapshot flow as a flow of subscription lists by passing each snapshot through
 * SubscriptionDocumentCollector.
 */
package bike.x.shared.service

import bike.x.shared.models.data.SubscriptionData
import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubscriptionDocumentFlow(
    private val source: Flow<QuerySnapshot>,
    private val service: FirestoreService
) : Flow<List<SubscriptionData>> {
    override suspend fun collect(collector: FlowCollector<List<SubscriptionData>>) {
        // Every collect starts its own collection of the source.
        source.collect(SubscriptionDocumentCollector(collector, service))
    }
}
