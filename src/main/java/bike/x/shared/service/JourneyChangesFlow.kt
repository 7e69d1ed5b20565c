/*
 * Adapts a flow of query snapshots into a flow of active and removed journey lists by collecting
 * the source through a new JourneyChangesCollector on each collect call.
 */
package bike.x.shared.service

import bike.x.shared.models.data.JourneyData
import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class JourneyChangesFlow (
    private val source: Flow<QuerySnapshot>,
    private val service: FirestoreService
) : Flow<FirestoreService.ActiveToRemovedDocuments<JourneyData>> {

    override suspend fun collect(collector: FlowCollector<FirestoreService.ActiveToRemovedDocuments<JourneyData>>) {
        source.collect(JourneyChangesCollector<QuerySnapshot>(collector, service))
    }
}
