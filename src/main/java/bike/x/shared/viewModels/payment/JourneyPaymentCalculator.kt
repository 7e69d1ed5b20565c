/*
 * Prices a journey from its length in milliseconds by turning it into billing units and days, both
 * rounded up, and then picking one fee rule from the payment data; the text method formats that
 * price with the inherited currency formatter.
 */
package bike.x.shared.viewModels.payment

import bike.x.shared.models.TimeConstants
import bike.x.shared.models.data.PaymentData
import kotlin.math.ceil

class JourneyPaymentCalculator(paymentData: PaymentData, currency: String) :
    BasePaymentCalculator(paymentData, currency) {

    fun priceForInterval(intervalMillis: Long): Double {
        val maxDayInSec = TimeConstants.DAY.seconds
        // Any partly used unit counts as a whole one, so with a 60 s unit, 61,000 ms gives 2
        // units.
        val intervalUnits: Int = ceil(((intervalMillis.toDouble() / TimeConstants.SECOND.milliseconds) / paymentData.unitInterval)).toInt()
        val intervalDays: Int = ceil(((intervalMillis.toDouble() / TimeConstants.SECOND.milliseconds) / maxDayInSec)).toInt()

        val startUnits: Int = paymentData.startInterval / paymentData.unitInterval

        return when {
            // A zero-length journey also lands here and costs the start fee.
            intervalUnits <= startUnits -> paymentData.startFee
            intervalDays == 1 -> {
                val priceInTime = paymentData.startFee + (intervalUnits - startUnits) * paymentData.unitFee

                when {
                    priceInTime < paymentData.dayFee -> priceInTime
                    else -> paymentData.dayFee
                }
            }
            // Example with 3600 s units and a 25 h journey: 2 days and 24 full-day units leave 1
            // unit, so the price is one unit fee plus one day fee.
            paymentData.resetDayFee -> {
                // Full days are charged at the day fee, the last day per unit up to the day fee
                val fullDaysUnits = maxDayInSec * (intervalDays - 1) / paymentData.unitInterval
                val priceInTime = (intervalUnits - fullDaysUnits) * paymentData.unitFee
                when {
                    priceInTime < paymentData.dayFee -> priceInTime + (intervalDays - 1) * paymentData.dayFee
                    else -> intervalDays * paymentData.dayFee
                }
            }
            else -> intervalDays * paymentData.dayFee
        }
    }

    fun priceForIntervalText(intervalMillis: Long) = formatter.format(priceForInterval(intervalMillis))
}
