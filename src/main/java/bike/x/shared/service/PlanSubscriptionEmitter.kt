/*
 * Turns the auth state into a flow of the one subscription to show for a plan, or a single null
 * when nobody is logged in.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

internal suspend fun FlowCollector<Subscription?>.emitPlanSubscription(
    state: AuthUserState,
    planId: String,
) {
    // Prefers a validly paid corporate plan, otherwise the subscription for the requested plan
    emitAll(
        when (state) {
            is AuthUserState.LoggedIn -> state.user.userSubscriptions
                .mapLatest { subscriptions ->
                    subscriptions.filter { !it.isSubPlanViewOnly.first() }
                }
                .mapLatest { subscriptions ->
                    subscriptions.firstOrNull { it.isCorporateSubPlan.firstOrNull() == true }
                        ?.takeIf { it.isValidPayment }
                        ?: subscriptions.firstOrNull { it.subPlanRef!!.id == planId }
                }
            AuthUserState.NotLoggedIn -> flowOf(null)
        }
    )
}
