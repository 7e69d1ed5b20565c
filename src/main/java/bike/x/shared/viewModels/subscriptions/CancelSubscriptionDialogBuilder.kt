/*
 * Fills an alert builder for the cancel confirmation: the title comes from the view model, while
 * the message and both actions come from the constructor and are added as no-action, then cancel.
 */
package bike.x.shared.viewModels.subscriptions

import com.splendo.kaluga.alerts.Alert

internal class CancelSubscriptionDialogBuilder(
    private val viewModel: SubscriptionsRowViewModel,
    private val message: String,
    private val noAction: Alert.Action,
    private val cancelAction: Alert.Action
) : (Alert.Builder) -> Unit {
    override fun invoke(builder: Alert.Builder) {
        builder.setTitle(viewModel.cancelSubscriptionDialogTitle)
        builder.setMessage(message)
        builder.addActions(noAction, cancelAction)
    }
}
