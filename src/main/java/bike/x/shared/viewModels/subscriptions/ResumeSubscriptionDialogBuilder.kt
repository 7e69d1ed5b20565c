/*
 * Fills an alert builder for the resume confirmation: the title comes from the view model, while
 * the message and both actions come from the constructor and are added as no-action, then resume.
 */
package bike.x.shared.viewModels.subscriptions

import com.splendo.kaluga.alerts.Alert

internal class ResumeSubscriptionDialogBuilder(
    private val viewModel: SubscriptionsRowViewModel,
    private val message: String,
    private val noAction: Alert.Action,
    private val resumeAction: Alert.Action
) : (Alert.Builder) -> Unit {
    override fun invoke(builder: Alert.Builder) {
        builder.setTitle(viewModel.resumeSubscriptionDialogTitle)
        builder.setMessage(message)
        builder.addActions(noAction, resumeAction)
    }
}
