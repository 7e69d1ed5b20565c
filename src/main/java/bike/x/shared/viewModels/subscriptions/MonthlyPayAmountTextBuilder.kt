/*
 * Builds a price label: for NONE it returns just the period text; otherwise a euro sign, the
 * amount, a space, then the period text, so 9.5 gives "€9.5 " followed by the period text and a
 * null amount prints as 0.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.PaymentPeriod

internal class MonthlyPayAmountTextBuilder : suspend (PaymentPeriod, Double?) -> String {
    override suspend fun invoke(period: PaymentPeriod, amount: Double?): String =
        when (period) {
            PaymentPeriod.NONE -> period.period
            else -> "€${amount ?: 0} ${period.period}"
        }
}
