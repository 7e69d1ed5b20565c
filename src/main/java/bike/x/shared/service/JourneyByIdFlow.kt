/*
 * Presents a flow of document snapshots as a flow of nullable journey data. Each collection
 * decodes the snapshots through a JourneyByIdCollector.
 */
package bike.x.shared.service

import bike.x.shared.models.data.JourneyData
import dev.gitlive.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class JourneyByIdFlow(private val flow: Flow<DocumentSnapshot>, private val service: FirestoreService) : Flow<JourneyData?> {
    override suspend fun collect(collector: FlowCollector<JourneyData?>) = flow.collect(JourneyByIdCollector(collector, service))

}
