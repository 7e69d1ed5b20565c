/*
 * Builds the fixed texts of a payment setup: the start duration and fee, the unit name and fee,
 * and the time until the day fee is reached along with that fee. Every value is computed once at
 * construction, and a unit interval other than a minute, half hour, hour, half day or day throws
 * at that point.
 */
package bike.x.shared.viewModels.payment

import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.TimeConstants
import bike.x.shared.models.data.PaymentData
import kotlin.math.floor

class ReservationPaymentCalculator(paymentData: PaymentData, currency: String) : BasePaymentCalculator(
    paymentData,
    currency
) {
    private val startMinutes = floor(paymentData.startInterval.toDouble() / TimeConstants.MINUTE.seconds).toInt()
    private val startHours = floor(startMinutes.toDouble() / TimeConstants.MINUTE.seconds).toInt()

    /**
     * Counts the units after which the start fee plus the unit fees reach the day fee. For
     * example, a day fee of 10, a start fee of 1, a unit fee of 0.5 and a start lasting one unit
     * give 18 + 1 = 19.
     */
    private val units = floor(((paymentData.dayFee - paymentData.startFee) / paymentData.unitFee) + (paymentData.startInterval / paymentData.unitInterval)).toInt()

    private val minutes = when (paymentData.unitInterval) {
        TimeConstants.MINUTE.seconds -> units
        TimeConstants.HOUR.seconds -> units * TimeConstants.HOUR.minutes
        TimeConstants.HALF_HOUR.seconds -> units * TimeConstants.HALF_HOUR.minutes
        TimeConstants.HALF_DAY.seconds -> units * TimeConstants.HALF_DAY.minutes
        TimeConstants.DAY.seconds -> units * TimeConstants.DAY.minutes
        else -> throw Exception("Unsupported unit interval ${paymentData.unitInterval}")
    }
    private val hours = floor(minutes.toDouble() / TimeConstants.MINUTE.seconds).toInt()

    /**
     * Minutes are shown unless the start lasts at least an hour and is a whole number of hours, so
     * 5400 s shows as 90 minutes.
     */
    val startText = if (startHours < 1 || startMinutes % TimeConstants.MINUTE.seconds != 0) {
        Plurals.paymentSetupStartMinutesText(startMinutes)
    } else {
        Plurals.paymentSetupStartHoursText(startHours)
    }

    val startPriceText = formatter.format(paymentData.startFee)

    val intervalText = when (paymentData.unitInterval) {
        TimeConstants.MINUTE.seconds -> Strings.paymentSetupMinuteText
        TimeConstants.HOUR.seconds -> Strings.paymentSetupHourText
        TimeConstants.HALF_HOUR.seconds -> Strings.paymentSetupHalfHourText
        TimeConstants.HALF_DAY.seconds -> Strings.paymentSetupHalfDayText
        TimeConstants.DAY.seconds -> Strings.paymentSetupDayText
        else -> throw Exception("Unsupported unit interval ${paymentData.unitInterval}")
    }

    val intervalPriceText = formatter.format(paymentData.unitFee)

    /**
     * The time until the day fee applies uses the same choice between minutes and hours.
     */
    val dayText = if (hours < 1 || minutes % TimeConstants.MINUTE.seconds != 0) {
        Plurals.paymentSetupDayMinutesText(minutes)
    } else {
        Plurals.paymentSetupDayHoursText(hours)
    }

    val dayPriceText = formatter.format(paymentData.dayFee)
}
