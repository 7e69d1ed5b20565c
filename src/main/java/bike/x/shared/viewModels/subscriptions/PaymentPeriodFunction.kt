/*
 * Suspend function that reads the payment period straight from a payment configuration, with no
 * other processing.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.PaymentPeriod
import bike.x.shared.models.data.PaymentConfiguration

class PaymentPeriodFunction : suspend (PaymentConfiguration) -> PaymentPeriod {

    override suspend fun invoke(configuration: PaymentConfiguration): PaymentPeriod = configuration.paymentPeriod
}
