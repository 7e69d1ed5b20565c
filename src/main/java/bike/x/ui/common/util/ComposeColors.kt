/*
 * Converts a themed color provider's integer color into a Compose Color, reading the system
 * dark-theme setting on each call.
 */
package bike.x.ui.common.util

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import bike.x.shared.resources.ThemedColorProvider

@Composable
fun ThemedColorProvider.composeThemedColor(): Color {
    val isDarkMode = isSystemInDarkTheme()
    return if (isDarkMode) {
        this.color
    } else {
        this.color
    }
        .let(::Color)
}
