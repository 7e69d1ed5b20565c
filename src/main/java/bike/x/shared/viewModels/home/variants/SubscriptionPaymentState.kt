/*
 * Gives the current subscription's payment state, or null when no subscription is passed.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.PaymentState
import bike.x.shared.models.data.Subscription

internal fun subscriptionPaymentState(
    currentSubscription: Subscription?,
): PaymentState? = currentSubscription?.paymentState
