/*
 * Callable that forwards a back press to the create-account view model, for any focus handler
 * type.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.CreateAccountViewModel

private class CreateAccountOnBackPressed(private val viewModel: CreateAccountViewModel<*>) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.onBackPressed()
    }
}
