/*
 * Keyboard action that moves focus downward on key press; its body matches the move-focus-down
 * action, so both give the same result.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

private class CreateAccountMoveFocusToNextField(private val focusManager: FocusManager) : Function1<KeyboardActionScope, Unit> {
    override operator fun invoke(scope: KeyboardActionScope) {
        focusManager.moveFocus(FocusDirection.Down)
    }
}
