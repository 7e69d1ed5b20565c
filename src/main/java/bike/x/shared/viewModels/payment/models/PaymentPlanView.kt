/*
 * Describes a payment plan for display as a name, a button and text, in one of two variants.
 */
package bike.x.shared.viewModels.payment.models

import bike.x.shared.models.view.ButtonView

/**
 * Sealed, so a `when` over it covers both variants without an else branch.
 */
sealed class PaymentPlanView {
    abstract val name: String
    abstract val button: ButtonView
    abstract val text: String

    data class PayAsYouGo(
        override val name: String,
        override val button: ButtonView,
        override val text: String
    ) : PaymentPlanView()

    data class Periodic(
        override val name: String,
        override val button: ButtonView,
        override val text: String
    ) : PaymentPlanView()
}
