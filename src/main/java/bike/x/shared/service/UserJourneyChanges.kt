/*
 * Streams changes to a user's active journeys to a collector. It listens to active documents in
 * the user's journeys collection, and JourneyChangesFlow turns the snapshots into change sets.
 * These are mapped into ActiveToRemovedDocuments, and each result is filtered against the user's
 * client subscriptions.
 */
package bike.x.shared.service

import bike.x.shared.models.DocumentState
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.User
import bike.x.shared.util.queryDocumentByState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest

class UserJourneyChanges(
    private val journeysService: JourneysServiceImpl,
) {
    suspend operator fun invoke(
        collector: FlowCollector<FirestoreService.ActiveToRemovedDocuments<Journey>>,
        user: User
    ) {
        val journeyChanges = FirestoreService.Category.Journeys(user.uid)
            .query().queryDocumentByState(DocumentState.ACTIVE)
            .snapshots
            .catch(FetchCollectionChangesSnapshotErrorHandler)
            .let { JourneyChangesFlow(it, journeysService.firestoreService) }
            .flowOn(journeysService.firestoreService.coroutineContext)
            .mapLatest(ActiveToRemovedJourneysMapper()::invoke)
            .combine(journeysService.userClientSubs, SubscriptionFilter(journeysService)::invoke)

        collector.emitAll(journeyChanges)
    }
}
