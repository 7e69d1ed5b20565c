/*
 * Declares a lookup of color strings by key, which may return null.
 */
package bike.x.shared.util

interface TargetColors {
    fun targetColorString(key: String): String?
}
