/*
 * Streams a user's payment state by passing each subscriptions update through two chained mappers.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.PaymentState
import bike.x.shared.models.data.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

internal suspend fun FlowCollector<PaymentState?>.emitPaymentState(user: User) {
    // mapLatest cancels any unfinished mapping once newer subscriptions arrive. emitAll suspends
    // until userSubscriptions completes.
    emitAll(
        user.userSubscriptions
            .mapLatest(PaymentStateSubscriptionsMapper())
            .mapLatest(PaymentStateResultMapper())
    )
}
