/*
 * Fixed durations in milliseconds, with seconds and minutes derived by integer division, so
 * SECOND.minutes is 0.
 */
package bike.x.shared.models

enum class TimeConstants(val milliseconds: Int) {
    DAY(24 * 60 * 60 * 1000),
    HALF_DAY(DAY.milliseconds / 2),
    HOUR(60 * 60 * 1000),
    HALF_HOUR(HOUR.milliseconds / 2),
    MINUTE(60 * 1000),
    SECOND(1000);

    val seconds: Int = milliseconds / 1000

    val minutes: Int = seconds / 60
}
