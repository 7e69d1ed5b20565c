/*
 * Single-method callback for reacting to back presses, usable as a lambda.
 */
package bike.x.ui.common.util

fun interface BackPressedHandler {
    fun onBackPressed()
}
