/*
 * Runs one block when a composable enters composition and another when it leaves.
 */
package bike.x.ui.common.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect

const val RepeatOnceKey: String = "once"

@Composable
fun EffectShowHideKeyboard(launchBlock: () -> Unit, disposeBlock: () -> Unit) {
    // The key is a constant that never changes, so the launch block runs once and is not restarted
    // on recomposition.
    LaunchedEffect(key1 = RepeatOnceKey) { launchBlock() }
    DisposableEffect(key1 = RepeatOnceKey) {
        onDispose { disposeBlock() }
    }
}
