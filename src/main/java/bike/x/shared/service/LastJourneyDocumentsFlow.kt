/*
 * Wraps a snapshot flow so that collecting it yields decoded journey lists, with the source
 * collected through a new LastJourneyDocumentsCollector on each collect call.
 */
package bike.x.shared.service

import bike.x.shared.models.data.JourneyData
import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastJourneyDocumentsFlow (
    private val source: Flow<QuerySnapshot>,
    private val service: FirestoreService
) : Flow<List<JourneyData>> {

    override suspend fun collect(collector: FlowCollector<List<JourneyData>>) {
        source.collect(LastJourneyDocumentsCollector<QuerySnapshot>(collector, service))
    }
}
