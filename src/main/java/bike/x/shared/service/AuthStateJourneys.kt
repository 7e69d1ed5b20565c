/*
 * Builds the user's active journey list from Firestore and forwards it to a collector. A logged-in
 * state queries the user's journeys collection for active documents. ActiveJourneysFlow turns the
 * snapshots into journeys, and JourneyModelMapper maps each one. A logged-out state emits one
 * empty list.
 */
package bike.x.shared.service

import bike.x.shared.models.DocumentState
import bike.x.shared.models.data.Journey
import bike.x.shared.util.queryDocumentByState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest

class AuthStateJourneys(
    private val journeysService: JourneysServiceImpl,
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend operator fun invoke(
        collector: FlowCollector<List<Journey>>,
        state: AuthUserState
    ) {
        val journeys = when (state) {
            is AuthUserState.LoggedIn -> FirestoreService.Category.Journeys(state.user.uid)
                .query().queryDocumentByState(DocumentState.ACTIVE)
                .snapshots
                .catch(FetchCollectionSnapshotErrorHandler()::invoke)
                .let { ActiveJourneysFlow(it, journeysService.firestoreService) }
                .flowOn(journeysService.firestoreService.coroutineContext)
                .mapLatest { it.map(JourneyModelMapper) }
            AuthUserState.NotLoggedIn -> flowOf(emptyList())
        }
        collector.emitAll(journeys)
    }
}
