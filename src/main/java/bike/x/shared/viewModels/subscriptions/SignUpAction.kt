package bike.x.shared.viewModels.subscriptions

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Starts sign up on the row view model's coroutine scope, so it returns before the URL arrives.
 */
class SignUpAction(private val viewModel: SubscriptionsRowViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.coroutineScope.launch {
            // Opens the setup page in the browser, or shows an error dialog when no URL is returned
            val url = viewModel.paymentService.setupURL(
                viewModel.subscriptionPlan.uid
            ).first()
            if (url != null) {
                viewModel.externalAppService.openBrowser(url)
            } else {
                // The dialog may be null, in which case nothing is shown.
                viewModel.buildErrorDialog(SubscriptionsRowViewModel.SubscriptionActions.PURCHASE)?.showAsync {}
            }
        }
    }
}
