/*
 * Callable that forwards a chat button press to the create-account view model, for any focus
 * handler type.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.CreateAccountViewModel

private class CreateAccountOnChatPressed(private val viewModel: CreateAccountViewModel<*>) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.onChatPressed()
    }
}
