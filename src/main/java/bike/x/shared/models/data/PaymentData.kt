/*
 * Holds serializable fee settings; only the payment type is required, and omitted fields fall back
 * to their defaults.
 */
package bike.x.shared.models.data

import kotlinx.serialization.Serializable

@Serializable
data class PaymentData(
    val dayFee: Double = 0.0,
    val payment: PaymentDataType,
    val resetDayFee: Boolean = false,
    val startFee: Double = 0.0,
    val startInterval: Int = 0,
    val unitFee: Double = 0.0,
    val unitInterval: Int = 60,
)
