package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Emits the signed-in user's subscriptions as they change, or a single empty list when nobody is
 * logged in.
 */
internal suspend fun SubscriptionsServiceImpl.emitUserSubscriptions(
    collector: FlowCollector<List<Subscription>>,
    state: AuthUserState
) {
    val flow =
        when (state) {
            is AuthUserState.LoggedIn ->
                firestoreService
                    .fetchCollectionSnapshot(
                        category = FirestoreService.Category.Subscriptions(userId = state.user.uid)
                    )
                    .userSubscriptionsMap()

            // Completes after one empty emission, so the collector finishes rather than waiting.
            AuthUserState.NotLoggedIn -> flowOf(emptyList<Subscription>())
        }
    collector.emitAll(flow)
}
