/*
 * Emits the logged-in user's subscription stream to the collector, or a single empty list when
 * nobody is logged in.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class AuthStateSubscriptions {
    suspend operator fun invoke(
        collector: FlowCollector<List<Subscription>>,
        state: AuthUserState
    ) {
        val subscriptions = when (state) {
            is AuthUserState.LoggedIn -> state.user.userSubscriptions
            AuthUserState.NotLoggedIn -> flowOf(emptyList())
        }
        // Each list from the chosen flow goes to the collector, and this call suspends until that
        // flow completes.
        collector.emitAll(subscriptions)
    }
}
