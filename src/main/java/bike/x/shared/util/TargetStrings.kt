/*
 * Declares a lookup of strings by key that always returns a non-null string.
 */
package bike.x.shared.util

interface TargetStrings {
    fun targetString(key: String): String
}
