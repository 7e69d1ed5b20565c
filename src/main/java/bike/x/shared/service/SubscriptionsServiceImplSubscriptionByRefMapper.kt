package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData

/**
 * Maps decoded [bike.x.shared.models.data.SubscriptionData] to a domain [Subscription] (or `null`
 * when no data could be decoded for the document).
 */
internal fun SubscriptionData?.toSubscriptionOrNull(): Subscription? = this?.run(::Subscription)
