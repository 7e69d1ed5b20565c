/*
 * Formats a duration given in seconds as a count of its largest whole unit: days, then hours, then
 * minutes. Null, negative or sub-minute values give "-".
 */
@file:JvmName("TimeConstantsKt")

package bike.x.shared.models

/**
 * Division truncates, so 5400 falls in the hour branch and passes 1 to Plurals.timePeriodHours.
 */
fun getTimeConstantsText(with: Int?): String {
    return with?.run {
        when {
            this >= TimeConstants.DAY.seconds -> Plurals.timePeriodDays(this / TimeConstants.DAY.seconds)
            this < TimeConstants.DAY.seconds && this >= TimeConstants.HOUR.seconds -> Plurals.timePeriodHours(this / TimeConstants.HOUR.seconds)
            this >= TimeConstants.MINUTE.seconds && this < TimeConstants.HOUR.seconds -> Plurals.timePeriodMinutes(this / TimeConstants.MINUTE.seconds)
            else -> "-"
        }
    } ?: "-"
}
