/*
 * Keyboard action for the create-account form that submits only when the button-enabled state
 * allows it.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.State
import bike.x.shared.viewModels.authentication.CreateAccountViewModel
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler

private class CreateAccountKeyboardSubmit(
    private val viewModel: CreateAccountViewModel<ComposeFocusHandler>,
    private val isCreateAccountButtonEnabled: State<Boolean>,
) : Function1<KeyboardActionScope, Unit> {
    override operator fun invoke(scope: KeyboardActionScope) {
        // The state is read at key press time, not at construction, so a disabled button also
        // blocks the keyboard submit.
        if (isCreateAccountButtonEnabled.value) {
            viewModel.onCreateAccountPressed()
        }
    }
}
