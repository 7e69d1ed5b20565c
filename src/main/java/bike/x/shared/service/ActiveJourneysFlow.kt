/*
 * Presents a flow of query snapshots as a flow of journey lists. Each collection subscribes
 * upstream and decodes every snapshot through an ActiveJourneysCollector.
 */
package bike.x.shared.service

import bike.x.shared.models.data.JourneyData
import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveJourneysFlow(
    private val flow: Flow<QuerySnapshot>,
    private val service: FirestoreService,
) :
    Flow<List<JourneyData>> {
    override suspend fun collect(collector: FlowCollector<List<JourneyData>>) =
        flow.collect(ActiveJourneysCollector(collector, service))
}
