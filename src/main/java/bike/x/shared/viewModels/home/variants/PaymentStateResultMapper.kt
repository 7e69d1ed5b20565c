/*
 * Wraps subscriptionPaymentState as a suspending function object, so it can be passed wherever a
 * (Subscription?) -> PaymentState? is expected.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.PaymentState
import bike.x.shared.models.data.Subscription

/**
 * Null when there is no such subscription.
 */
internal class PaymentStateResultMapper : suspend (Subscription?) -> PaymentState? {
    override suspend fun invoke(subscription: Subscription?): PaymentState? = subscriptionPaymentState(subscription)
}
