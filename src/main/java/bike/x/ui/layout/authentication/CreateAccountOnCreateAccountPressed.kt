/*
 * Turns a create-account press into a callable that forwards to the view model.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.CreateAccountViewModel

private class CreateAccountOnCreateAccountPressed(private val viewModel: CreateAccountViewModel<*>) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.onCreateAccountPressed()
    }
}

/**
 * Typed as () -> Unit, so callers outside the file get a plain function and not the private class.
 */
internal fun CreateAccountButtonAction(model: CreateAccountViewModel<*>): () -> Unit =
    CreateAccountOnCreateAccountPressed(model)
