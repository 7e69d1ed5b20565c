package bike.x.shared.mocks

import bike.x.shared.models.PaymentPeriod
import bike.x.shared.models.data.PaymentConfiguration
import bike.x.shared.models.data.PaymentConfigurationData
import bike.x.shared.models.data.PaymentData
import bike.x.shared.models.data.PaymentDataType

object DummyPaymentConfigurations {

    /**
     * Two methods with opposite settings: "standard" is DIRECT, start interval 20 * 60 = 1200,
     * unit interval 60; "e-bike" is INVOICE, start interval 60, unit interval 1.
     */
    private val configuration =
        PaymentConfiguration(
            PaymentConfigurationData(
                documentID = "1",
                currency = "EUR",
                paymentData = mapOf(
                    "standard" to PaymentData(startFee = 9.0,
                        payment = PaymentDataType.DIRECT,
                        startInterval = 20 * 60,
                        unitFee = 0.05,
                        unitInterval = 1 * 60),
                    "e-bike" to PaymentData(startFee = 20.0,
                        payment = PaymentDataType.INVOICE,
                        startInterval = 1 * 60,
                        unitFee = 1.0,
                        unitInterval = 1))
            )
        )

    /**
     * Same "standard" method as configuration but with id "2", a MONTHLY payment period and a
     * period fee of 15.0; it has no "e-bike" entry.
     */
    private val configurationWithPaymentPeriod =
        PaymentConfiguration(
            PaymentConfigurationData(
                documentID = "2",
                currency = "EUR",
                paymentData = mapOf(
                    "standard" to PaymentData(startFee = 9.0,
                        payment = PaymentDataType.DIRECT,
                        startInterval = 20 * 60,
                        unitFee = 0.05,
                        unitInterval = 1 * 60)
                ),
                paymentPeriod = PaymentPeriod.MONTHLY,
                periodFee = 15.0
            )
        )

    /**
     * Returns the same instance on every call, so changes made by one caller are seen by the next.
     */
    fun getConfiguration() = configuration

    fun getConfigurationWithPaymentPeriod() = configurationWithPaymentPeriod
}
