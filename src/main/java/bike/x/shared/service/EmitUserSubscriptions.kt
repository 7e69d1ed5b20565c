/*
 * Turns the auth state into a stream of the user's subscriptions and forwards it to the collector.
 * A logged-in user gets snapshots of their own subscriptions collection mapped to Subscription
 * lists, and a logged-out user gets a single empty list.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal suspend fun SubscriptionsServiceImpl.emitUserSubscriptions(
    collector: FlowCollector<List<Subscription>>,
    state: AuthUserState
) {
    val flow =
        when (state) {
            is AuthUserState.LoggedIn ->
                firestoreService
                    .fetchCollectionSnapshot<SubscriptionData>(
                        category = FirestoreService.Category.Subscriptions(userId = state.user.uid)
                    )
                    .map { transformUserSubscriptions(it) }
                    .let { UserSubscriptionsMappedFlow(it) }

            AuthUserState.NotLoggedIn -> flowOf(emptyList<Subscription>())
        }
    // emitAll suspends until the chosen flow completes.
    collector.emitAll(flow)
}
