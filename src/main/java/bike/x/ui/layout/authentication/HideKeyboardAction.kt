/*
 * Wraps the view model's hideKeyboard in a plain () -> Unit, so it can be passed wherever a
 * callback is expected.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.CreateAccountViewModel
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler

internal class HideKeyboardAction(
    private val viewModel: CreateAccountViewModel<ComposeFocusHandler>,
) : () -> Unit {

    override fun invoke() {
        viewModel.hideKeyboard()
    }
}
