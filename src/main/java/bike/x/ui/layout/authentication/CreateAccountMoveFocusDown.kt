/*
 * Keyboard action that moves focus to the field below, passing each key press to the given focus
 * manager.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

private class CreateAccountMoveFocusDown(private val focusManager: FocusManager) : Function1<KeyboardActionScope, Unit> {
    override operator fun invoke(scope: KeyboardActionScope) {
        focusManager.moveFocus(FocusDirection.Down)
    }
}
