/*
 * Declares composition locals that screens read to get the host activity, the app variant and the
 * app colors without passing them down.
 */
package bike.x.ui.common.util

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import bike.x.shared.models.AppVariant
import bike.x.shared.resources.AppColors

// Composition Locals used across multiple screens can be added here.
val LocalAppCompatActivity: ProvidableCompositionLocal<AppCompatActivity?> = staticCompositionLocalOf { null }
/**
 * Static locals recompose the whole provided subtree when their value changes, so they fit values
 * that rarely change. Reading outside a provider yields null here.
 */
val LocalAppVariant: ProvidableCompositionLocal<AppVariant?> = staticCompositionLocalOf { null }
/**
 * Without a provider, readers get a fresh default AppColors instance instead of null.
 */
val LocalAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { AppColors() }
