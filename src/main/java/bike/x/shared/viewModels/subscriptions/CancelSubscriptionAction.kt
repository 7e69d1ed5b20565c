/*
 * Coroutine body that asks the subscriptions service to cancel the view model's current
 * subscription for its user, or shows an error alert when the view model holds no subscription.
 */
package bike.x.shared.viewModels.subscriptions

import kotlinx.coroutines.CoroutineScope

internal class CancelSubscriptionAction(
    private val viewModel: SubscriptionsRowViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val userId = viewModel.userId.value
        val subscription = viewModel.subscription
        // Reading the subscription once into a local keeps the null check and the service call on
        // the same value.
        if (subscription != null)
            viewModel.subscriptionsService.cancelSubscription(userId, subscription)
        else {
            // The safe call means no alert appears if buildErrorDialog returns null.
            viewModel.buildErrorDialog(
                SubscriptionsRowViewModel.SubscriptionActions.CANCEL
            )?.showAsync(completion = CancelAlertEmptyCallback)
        }
    }
}
