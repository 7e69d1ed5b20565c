/*
 * Suspend function mapping a payment configuration to its payment data for the standard bike type;
 * the result may be null.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.PaymentConfiguration
import bike.x.shared.models.data.PaymentData

class PaymentInfoFunction : suspend (PaymentConfiguration) -> PaymentData? {

    override suspend fun invoke(configuration: PaymentConfiguration): PaymentData? = configuration.getPaymentDataForBikeType(BikeType.STANDARD)
}
