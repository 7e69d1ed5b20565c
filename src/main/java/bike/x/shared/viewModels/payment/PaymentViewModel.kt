/*
 * Turns the signed-in user's subscriptions into payment-plan cards and opens a payment page in the
 * browser when a card's button is tapped. Data flows from the logged-in user, to that user's
 * subscriptions, to one card per subscription, whose description and button label depend on the
 * payment state. Observers see an empty list until the first mapping finishes. Each card's button
 * remembers its plan id and whether payment is valid, and onPaymentPressed uses these to pick
 * which URL to fetch.
 */
package bike.x.shared.viewModels.payment

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.data.PaymentState
import bike.x.shared.models.view.ButtonView
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.Colors
import bike.x.shared.service.PaymentService
import bike.x.shared.service.UserAuthService
import bike.x.shared.viewModels.payment.models.PaymentPlanView
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.hud.BaseHUD
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Payment methods of the logged-in user, one card per subscription.
 */
class PaymentViewModel(
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder,
    private val navigator: ProfileRoutingNavigator
) : BaseLifecycleViewModel(alertBuilder, hudBuilder), KoinComponent {

    /**
     * Injected lazily, so each service is resolved from Koin on first use; appVariant is read
     * during construction by isChatButtonVisible.
     */
    private val authService: UserAuthService by inject()
    private val paymentService: PaymentService by inject()
    private val externalAppService: ExternalAppHandler by inject()
    private val appVariant: AppVariant by inject()
    private val colors: Colors by inject()

    val title = Strings.paymentScreenTitle
    /**
     * Read once when the view model is built, so later changes are not seen.
     */
    val isChatButtonVisible = appVariant.isChatEnabled

    /**
     * flatMapLatest drops the previous user's subscriptions when the user changes, and mapLatest
     * cancels a mapping still suspended on a plan flow once a newer list arrives.
     */
    val paymentPlans: FlowInitializedObservable<List<PaymentPlanView>> = authService.loggedInUser
        .flatMapLatest { it.userSubscriptions }
        .mapLatest { subscriptions ->
            subscriptions.map { subscription ->
                val plan = subscription.subPlan.first()
                // Only VALID counts as valid; PENDING and every other state lead to the setup URL
                // on tap.
                val isValid = subscription.paymentState == PaymentState.VALID
                // Built as PayAsYouGo and then swapped for Periodic, keeping the same name, button
                // and text, only when the plan's isPeriodic first emits true; false or an empty
                // flow keeps PayAsYouGo.
                PaymentPlanView.PayAsYouGo(
                    name = plan.name,
                    text = when (subscription.paymentState) {
                        // For a VALID plan, the plan name is put into the format string.
                        PaymentState.VALID -> Strings.paymentScreenValidDescriptionFormat.format(plan.name)
                        PaymentState.PENDING -> Strings.paymentScreenPendingDescription
                        else -> Strings.paymentScreenNotValidDescription
                    },
                    button = ButtonView(
                        text = when (subscription.paymentState) {
                            PaymentState.VALID -> Strings.paymentScreenValidButtonText
                            PaymentState.PENDING -> Strings.paymentScreenPendingButtonText
                            else -> Strings.paymentScreenNotValidButtonText
                        },
                        textColor = colors.onPrimary,
                        backgroundColor = colors.primary,
                        onClick = { onPaymentPressed(plan.uid, isValid) }
                    )
                ).let { if (plan.isPeriodic.firstOrNull() == true) PaymentPlanView.Periodic(it.name, it.button, it.text) else it }
            }
        }.toInitializedObservable(emptyList(), coroutineScope)

    /**
     * Only the first URL the chosen flow emits is used; if the flow completes empty, nothing
     * opens.
     */
    private fun onPaymentPressed(subscriptionPlanId: String, isValid: Boolean) {
        coroutineScope.launch {
            // A valid payment method is replaced; otherwise the setup page opens.
            val url = if (isValid) {
                paymentService.resetPaymentUrl(subscriptionPlanId).firstOrNull()
            } else {
                paymentService.setupURL(subscriptionPlanId).firstOrNull()
            } ?: return@launch
            externalAppService.openBrowser(url)
        }
    }

    /**
     * Back goes straight to the profile root state instead of stepping back one screen.
     */
    fun onBackPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }
}
