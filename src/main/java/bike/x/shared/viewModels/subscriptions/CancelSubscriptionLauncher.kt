package bike.x.shared.viewModels.subscriptions

import kotlinx.coroutines.launch

/**
 * Adapts CancelSubscriptionAction to a plain () -> Unit by launching it in the view model's
 * coroutine scope, returning before the cancel finishes.
 */
internal class CancelSubscriptionLauncher(
    val viewModel: SubscriptionsRowViewModel
) : () -> Unit {
    override operator fun invoke() {
        viewModel.coroutineScope.launch(
            block = CancelSubscriptionAction(
                viewModel
            )
        )
    }
}
