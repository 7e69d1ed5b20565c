/*
 * Wraps the sign-in view model's hideKeyboard call as a plain no-argument callback.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.SignInViewModel

class SignInHideKeyboardAction(private val receiver: SignInViewModel<*>) : () -> Unit {
    override fun invoke() =
        receiver.hideKeyboard()
}
