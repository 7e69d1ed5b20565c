/*
 * Callable for the navigation back action; like the plain back press, it calls the view model's
 * back handler.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.CreateAccountViewModel

private class CreateAccountOnNavigationBackPressed(private val viewModel: CreateAccountViewModel<*>) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.onBackPressed()
    }
}
