package bike.x.shared.service

import bike.x.shared.models.DocumentState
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
        collector: FlowCollector<Any?>,
        state: AuthUserState
    ) {
        // Logged-out users get a single empty list instead of a Firestore listener, so collectors
        // still receive one value.
        val journeys = when (state) {
            is AuthUserState.LoggedIn -> queryDocumentByState(
                query = FirestoreService.Category.Journeys(state.user.uid)
                    .query(),
                state = DocumentState.ACTIVE
            )
                .snapshots
                .catch(fetchCollectionSnapshot())
                .allClientActiveJourneysFetchSnapshot(journeysService.firestoreService)
                .flowOn(journeysService.firestoreService.coroutineContext)
                .mapLatest(allClientActiveJourneysMapper())
            AuthUserState.NotLoggedIn -> flowOf(emptyList())
        }
        collector.emitAll(journeys)
    }
}
