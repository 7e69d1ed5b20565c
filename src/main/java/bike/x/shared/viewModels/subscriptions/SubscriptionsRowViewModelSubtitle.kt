/*
 * Builds a subscription row subtitle: the period text alone for PaymentPeriod.NONE, otherwise
 * price, dash, period.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.PaymentPeriod

private fun rowSubtitle(priceText: String, periodText: String, period: PaymentPeriod): String {
    return when (period) {
        PaymentPeriod.NONE -> "$periodText"
        else -> "$priceText - $periodText"
    }
}
