/*
 * Small string and pair helpers.
 */
package bike.x.shared.util

import kotlin.text.titlecase

/**
 * Title-cases the first character only if it is lowercase; an empty string is returned unchanged.
 */
fun String.capitalize() = if (length > 0) (buildString {
    append(get(0).run { if (isLowerCase()) titlecase() else toString() })
    append(this@capitalize.substring(1))
}) else this

fun <First, Second> pairOf(first: First, second: Second) = first to second

/**
 * Zero or a negative size gives an empty string, because 1..size is then empty.
 */
fun createEmptySpaceString(size: Int): String {
    var string = ""
    (1..size).forEach { _ ->
        string += " "
    }
    return string
}
