/*
 * Suspend function returning a configuration's period fee unchanged, which may be null.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.data.PaymentConfiguration

class PeriodFeeFunction : suspend (PaymentConfiguration) -> Double? {

    override suspend fun invoke(configuration: PaymentConfiguration): Double? = configuration.periodFee
}
