/*
 * Maps a payment state to the body text of its payment setup alert.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.Strings
import bike.x.shared.models.data.PaymentState

internal fun paymentAlertMessage(paymentState: PaymentState) = when (paymentState) {
    PaymentState.VALID -> Strings.paymentSetupSuccessMessage
    PaymentState.PENDING -> Strings.paymentSetupPendingMessage
    PaymentState.REJECTED -> Strings.paymentSetupRejectedMessage
    // REQUIRED has no alert text; the when has no else, so it still needs a branch and gives a
    // literal placeholder.
    PaymentState.REQUIRED -> "Invalid state"
}
