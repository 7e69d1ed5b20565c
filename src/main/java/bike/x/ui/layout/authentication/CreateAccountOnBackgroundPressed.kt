/*
 * Callable that forwards a press on the screen background to the create-account view model; it
 * needs the Compose focus handler type.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.CreateAccountViewModel
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler

private class CreateAccountOnBackgroundPressed(private val viewModel: CreateAccountViewModel<ComposeFocusHandler>) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.onBackgroundPressed()
    }
}
