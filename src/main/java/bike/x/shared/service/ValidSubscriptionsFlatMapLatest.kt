/*
 * Forwards every value of the user's usableSubscriptions flow into the given collector, suspending
 * until that flow finishes.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ValidSubscriptionsFlatMapLatest internal constructor() {
    suspend operator fun invoke(collector: FlowCollector<List<Subscription>>, user: User) {
        collector.emitAll(user.usableSubscriptions)
    }
}
