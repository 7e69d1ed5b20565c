/*
 * Formats metres: zero or less gives "0m", and 1000 or more switches to formatted kilometres.
 */
package bike.x.shared.util

fun Int.asDistance() = when {
    this <= 0 -> "0m"
    this / 1000.0 >= 1 -> "${Formatters.distanceFormatter.format(this / 1000.0)}km"
    else -> "${this}m"
}
