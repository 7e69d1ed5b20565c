/*
 * Streams the user's most recently updated journey to a collector. The query sorts the journeys
 * collection by update time, newest first, and keeps one document. LastJourneyDocumentsFlow and
 * LastJourneyMapping convert it, then it is filtered against the user's client subscriptions, so
 * the collector may receive null.
 */
package bike.x.shared.service

import bike.x.shared.models.DocumentState
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.User
import bike.x.shared.util.queryDocumentByState
import com.google.firebase.firestore.Query
import dev.gitlive.firebase.firestore.orderBy
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest

class UserLastJourney(
    private val journeysService: JourneysServiceImpl
) {
    suspend operator fun invoke(
        collector: FlowCollector<Journey?>,
        user: User
    ) {
        val lastJourney = FirestoreService.Category.Journeys(user.uid).query()
            .orderBy(
                FirestoreService.Field.UPDATED_TIMESTAMP.value,
                Query.Direction.DESCENDING
            )
            .limit(1)
            .queryDocumentByState(DocumentState.ANY)
            .snapshots
            .catch(FetchCollectionSnapshotErrorHandler()::invoke)
            .let { LastJourneyDocumentsFlow(it, journeysService.firestoreService) }
            .flowOn(journeysService.firestoreService.coroutineContext)
            .mapLatest(LastJourneyMapping()::invoke)
            .combine(
                journeysService.userClientSubs,
                LastJourneyFilter(journeysService)::invoke
            )

        collector.emitAll(lastJourney)
    }
}
