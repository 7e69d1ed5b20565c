/*
 * Serializable payment periods whose wire names are "none" and "monthly". period holds localized
 * text that is resolved once, when the enum first loads.
 */
package bike.x.shared.models

import com.splendo.kaluga.resources.localized
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Enum for defining payment periods
 */
@Serializable enum class PaymentPeriod(val period: String) {
    @SerialName("none") NONE(Strings.subscriptionPaymentNoFee.localized()),
    @SerialName("monthly") MONTHLY(Strings.subscriptionPaymentMonthly.localized()),
}
