/*
 * Wraps an email verification view model as a no-argument function whose every call forwards to
 * its onBackPressed.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.EmailVerificationViewModel

internal class EmailVerificationTopBarBackAction(private val receiver: EmailVerificationViewModel<*>) : () -> Unit {
    override fun invoke() {
        receiver.onBackPressed()
    }
}
