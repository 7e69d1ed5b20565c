/*
 * Wraps an email verification view model as a no-argument function whose every call forwards to
 * its onChatPressed.
 */
package bike.x.ui.layout.authentication

import bike.x.shared.viewModels.authentication.EmailVerificationViewModel

internal class EmailVerificationTopBarChatAction(private val receiver: EmailVerificationViewModel<*>) : () -> Unit {
    override fun invoke() {
        receiver.onChatPressed()
    }
}
