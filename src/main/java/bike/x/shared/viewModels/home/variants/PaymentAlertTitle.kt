/*
 * Maps a payment state to the title of its payment setup alert.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.Strings
import bike.x.shared.models.data.PaymentState

internal fun paymentAlertTitle(paymentState: PaymentState) = when (paymentState) {
    PaymentState.VALID -> Strings.paymentSetupSuccessTitle
    PaymentState.PENDING -> Strings.paymentSetupPendingTitle
    PaymentState.REJECTED -> Strings.paymentSetupRejectedTitle
    // REQUIRED has no alert title; the when has no else, so it still needs a branch and gives a
    // literal placeholder.
    PaymentState.REQUIRED -> "Invalid state"
}
