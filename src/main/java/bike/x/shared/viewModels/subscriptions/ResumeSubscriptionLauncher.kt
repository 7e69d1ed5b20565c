/*
 * Adapts ResumeSubscriptionAction to a plain () -> Unit by launching it in the view model's
 * coroutine scope, returning before the resume finishes.
 */
package bike.x.shared.viewModels.subscriptions

import kotlinx.coroutines.launch

internal class ResumeSubscriptionLauncher(
    private val viewModel: SubscriptionsRowViewModel
) : () -> Unit {
    override operator fun invoke() {
        viewModel.coroutineScope.launch(
            block = ResumeSubscriptionAction(
                viewModel
            )
        )
    }
}
