/*
 * Turns millisecond counts into text: asDuration gives a clock-style string, and asBookingDuration
 * joins day, hour, minute and second words from Plurals.
 */
package bike.x.shared.util

import bike.x.shared.models.Plurals
import bike.x.shared.models.TimeConstants
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun Long.asDuration(): String = when {
    this <= 0 -> "0:00:00"
    else -> {
        val minutes = TimeConstants.MINUTE.seconds
        val hours = TimeConstants.HOUR.seconds
        val days = TimeConstants.DAY.seconds

        // Works in whole seconds, then takes off days, hours and minutes in turn; with standard
        // unit sizes, 90061000 ms is 90061 s, which gives 1 day, 1 h, 1 min and 1 s.
        var rest = this / TimeConstants.SECOND.milliseconds
        val d = rest / days
        rest -= d * days
        val h = rest / hours
        rest -= h * hours
        val m = rest / minutes
        rest -= m * minutes
        "${if (d > 0) "${d}d " else ""}$h" +
                ":${Formatters.leadingZero.format(m)}" +
                ":${Formatters.leadingZero.format(rest)}"
    }
}

fun Long.asBookingDuration(): String {
    val duration: Duration = toDuration(DurationUnit.MILLISECONDS)
    val days: Long = duration.inWholeDays
    // Days are split off first, so toComponents gives hours within a day, and minutes and seconds
    // within their larger unit.
    val hours: Int = duration.toComponents { _, h, _, _, _ -> h }
    val minutes: Int = duration.toComponents { _, _, m, _, _ -> m }
    val seconds: Int = duration.toComponents { _, _, _, s, _ -> s }
    val nanoseconds: Int = duration.toComponents { _, _, _, _, n -> n }

    val daysString = if (days > 0) Plurals.timePeriodDays(days.toInt()) else null
    val hoursString = if (hours > 0) Plurals.timePeriodHours(hours) else null
    val minutesString = if (minutes > 0) Plurals.timePeriodMinutes(minutes) else null
    // Seconds appear only when there are no days or hours, so 1 h 0 min 5 s prints just the hours.
    val secondsString = if (days == 0L && hours == 0 && seconds > 0)
        Plurals.timePeriodSeconds(seconds) else null

    // Zero or negative input leaves every part null, which gives an empty string.
    var finalString = ""
    daysString?.let { finalString += it }
    hoursString?.let { finalString += " $it" }
    minutesString?.let { finalString += " $it" }
    secondsString?.let { finalString += " $it" }
    return finalString
}
