/*
 * Configures an alert builder with the view model's confirmation title, the given message, and the
 * back then sign-up actions in that order; the actions come ready-made from the caller.
 */
package bike.x.shared.viewModels.subscriptions

import com.splendo.kaluga.alerts.Alert

class SubscriptionPressedAlertBuilder(
    private val viewModel: SubscriptionsRowViewModel,
    private val message: String,
    private val backAction: Alert.Action,
    private val signUpAction: Alert.Action
) : (Alert.Builder) -> Unit {
    override fun invoke(builder: Alert.Builder) {
        builder
            .setTitle(
                viewModel.confirmSubscriptionDialogTitle
            )
            .setMessage(message)
            .addActions(
                backAction,
                signUpAction
            )
    }
}
