package bike.x.shared.mocks

import bike.x.shared.models.PaymentPeriod
import bike.x.shared.models.data.PaymentConfiguration
import bike.x.shared.models.data.PaymentConfigurationData
import bike.x.shared.models.data.PaymentData
import bike.x.shared.models.data.PaymentDataType

object DummyPaymentConfigurations {

    /**
     * Two methods with opposite settings: "standard" is DIRECT, single-payer, grace threshold 20 *
     * 60 = 1200, penalty threshold 60; "e-bike" is INVOICE, group, grace threshold 60, penalty
     * threshold 1.
     */
    private val configuration =
        PaymentConfiguration(
            PaymentConfigurationData(
                id = "1",
                currency = "EUR",
                paymentMethods = mapOf(
                    "standard" to PaymentData(cost = 9.0,
                        paymentDataType = PaymentDataType.DIRECT,
                        isGroupPayment = false,
                        gracePeriod = 1.0,
                        gracePeriodThreshold = 20 * 60,
                        penalty = 0.05,
                        penaltyThreshold = 1 * 60),
                    "e-bike" to PaymentData(cost = 20.0,
                        paymentDataType = PaymentDataType.INVOICE,
                        isGroupPayment = true,
                        gracePeriod = 5.0,
                        gracePeriodThreshold = 1 * 60,
                        penalty = 1.0,
                        penaltyThreshold = 1))
            )
        )

    /**
     * Same "standard" method as configuration but with id "2", a MONTHLY payment period and a
     * monthly discount ceiling of 15.0; it has no "e-bike" entry.
     */
    private val configurationWithPaymentPeriod =
        PaymentConfiguration(
            PaymentConfigurationData(
                id = "2",
                currency = "EUR",
                paymentMethods = mapOf(
                    "standard" to PaymentData(cost = 9.0,
                        paymentDataType = PaymentDataType.DIRECT,
                        isGroupPayment = false,
                        gracePeriod = 1.0,
                        gracePeriodThreshold = 20 * 60,
                        penalty = 0.05,
                        penaltyThreshold = 1 * 60)
                ),
                paymentPeriod = PaymentPeriod.MONTHLY,
                monthlyDiscountCeiling = 15.0
            )
        )

    /**
     * Returns the same instance on every call, so changes made by one caller are seen by the next.
     */
    fun getConfiguration() = configuration

    fun getConfigurationWithPaymentPeriod() = configurationWithPaymentPeriod
}
