/*
 * Groups what one subscription row needs: its plan, an optional subscription, whether it is last,
 * and a profile navigator.
 */
package bike.x.shared.models

import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.navigation.ProfileRoutingNavigator

data class SubscriptionRowInfo(
    val subscriptionPlan: SubscriptionPlan,
    val subscription: Subscription?,
    val isLast: Boolean,
    val navigator: ProfileRoutingNavigator
)
