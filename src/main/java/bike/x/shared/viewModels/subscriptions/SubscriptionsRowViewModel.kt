/*
 * Backs one row of a subscription list, turning a plan and an optional existing subscription into
 * the text, colors and visibility flags the row shows, and opening confirmation dialogs for
 * signing up, cancelling or resuming. Almost all changing state comes from isPurchased, which
 * emits the subscription's isValidPayment once. Cancel availability, resume availability and
 * acquirability are all mapped from it. Tap handlers read the current values of eagerly started
 * StateFlows, and dialogs appear only when an alert builder was supplied. Injected services and
 * dialog titles are internal so the action objects built with this view model can use them.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.PaymentPeriod
import bike.x.shared.models.Strings
import bike.x.shared.models.data.PaymentData
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.service.PaymentService
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.formatDate

import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.DateFormatStyle
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.resources.KalugaImage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * isLast is kept only to decide whether a separator is drawn, and alertBuilder may be null, in
 * which case no dialog of this class is ever shown.
 */
class SubscriptionsRowViewModel(
    internal val subscriptionPlan: SubscriptionPlan,
    internal val subscription: Subscription?,
    isLast: Boolean,
    private val alertBuilder: BaseAlertPresenter.Builder?,
    private val navigator: ProfileRoutingNavigator
) : BaseLifecycleViewModel(), KoinComponent {
    private val userAuthService: UserAuthService by inject()
    internal val paymentService: PaymentService by inject()
    internal val subscriptionsService: SubscriptionsService by inject()
    private val colors: Colors by inject()
    internal val externalAppService: ExternalAppHandler by inject()

    /**
     * A missing logged-in user maps to an empty uid, and stateIn with Eagerly keeps the latest
     * value readable at any time through userId.value.
     */
    internal val userId: StateFlow<String> = userAuthService.loggedInUser.mapLatest { it?.uid ?: "" }.stateIn(coroutineScope, SharingStarted.Eagerly, "")
    /**
     * flowOf emits a single value, so this flag is fixed at construction, and a null subscription
     * counts as not purchased.
     */
    private val isPurchased = flowOf(subscription?.isValidPayment ?: false).stateIn(coroutineScope, SharingStarted.Eagerly, false)
    private val paymentInfo: Flow<PaymentData?> = subscriptionPlan.paymentConfiguration.mapLatest(PaymentInfoFunction())
    /**
     * True only when purchased and not already cancelled; for example a valid payment with
     * isCancelled set gives false.
     */
    private val isSubscriptionCancellationAvailable = isPurchased.mapLatest { (subscription == null || !subscription.isCancelled) && it }.stateIn(coroutineScope, SharingStarted.Eagerly, false)
    private val startInterval = paymentInfo.mapLatest(StartIntervalFunction())
    private val freeTimeGapText = startInterval.mapLatest(FreeTimeGapTextSuffix())
    private val paymentPeriod: Flow<PaymentPeriod> = subscriptionPlan.paymentConfiguration.mapLatest { it.paymentPeriod }
    private val periodFee: Flow<Double?> = subscriptionPlan.paymentConfiguration.mapLatest { it.periodFee }
    /**
     * Rebuilt whenever either the payment period or the period fee emits; combine waits until both
     * have emitted at least once.
     */
    private val monthlyPayAmountText = combine(paymentPeriod, periodFee, MonthlyPayAmountTextBuilder())

    private val name = subscriptionPlan.name
    /**
     * paymentPeriod is combined only to trigger recomputation, and its value is ignored. Blank
     * parts are dropped before joining, so an empty free-time text and a monthly text "X" give
     * just "X", with no leading newline.
     */
    private val subtitle = combine(freeTimeGapText, monthlyPayAmountText, paymentPeriod) {
        freeTimeGapText, monthlyPayAmountText, _ ->
            listOf(freeTimeGapText, monthlyPayAmountText).filter { it.isNotBlank() }.joinToString("\n")
    }.toInitializedObservable("", coroutineScope)
    private val cancelButtonText = "Cancel"
    private val cancelButtonTextColor = colors.onError
    private val cancelButtonColor = colors.error
    /**
     * Visibility and enabled state share one source, so a visible cancel button is always enabled
     * once both observables have caught up.
     */
    private val isCancelButtonVisible = isSubscriptionCancellationAvailable.toInitializedObservable(false, coroutineScope)
    private val isCancelButtonEnabled = isSubscriptionCancellationAvailable.toInitializedObservable(false, coroutineScope)
    private val cancelButtonContentPadding = LayoutConstants.subscriptionCancelButtonPadding
    private val isCancelledSubscriptionTextVisible = subscription?.isCancelled ?: false
    /**
     * Formatted once at construction; with no subscription the date argument passed to format is
     * null.
     */
    private val cancelledSubscriptionText = Strings.cancelledSubscriptionText.format((subscription?.renewalTimestampDate)?.formatDate(DateFormatStyle.Short))
    private val acquirableSubscriptionButtonIcon = Images.disclosure
    private val acquirableSubscriptionIconColor = colors.onSurface
    /**
     * Starts as true so the row looks acquirable until isPurchased has been read, and it then
     * becomes the inverse of the purchase flag.
     */
    private val isSubscriptionAcquirable = isPurchased.mapLatest { !it }.toInitializedObservable(true, coroutineScope)
    private val shouldDrawSeparator = !isLast

    internal val cancelSubscriptionDialogTitle = Strings.cancelSubscriptionDialogTitle
    /**
     * The plan name and the short-style renewal date are fixed at construction, like the cancelled
     * text.
     */
    private val cancelSubscriptionDialogText = Strings.cancelSubscriptionDialogText.format(subscriptionPlan.name, (subscription?.renewalTimestampDate)?.formatDate(DateFormatStyle.Short))
    internal val confirmSubscriptionDialogTitle = Strings.confirmSubscriptionDialogTitle
    /**
     * Held as a StateFlow whose initial value is an empty string, so a tap before the fee emits
     * shows an empty message.
     */
    private val confirmSubscriptionDialogText = periodFee.mapLatest {
        Strings.confirmSubscriptionDialogText.format(subscriptionPlan.name, it)
    }.stateIn(coroutineScope, SharingStarted.Eagerly, "")
    internal val resumeSubscriptionDialogTitle = Strings.resumeSubscriptionDialogTitle
    private val resumeSubscriptionDialogText = Strings.resumeSubscriptionDialogText.format(subscriptionPlan.name)

    /**
     * Resuming is offered only for a purchased subscription that is cancelled but not yet expired.
     * For example, cancelled with isExpired false gives true, and with isExpired true gives false.
     */
    private val canUndoCancellation = isPurchased.mapLatest {
        it && ((subscription != null && subscription.isCancelled) && !subscription.isExpired)
    }.stateIn(coroutineScope, SharingStarted.Eagerly, false)
    private val isResumeButtonVisible = canUndoCancellation.toInitializedObservable(false, coroutineScope)
    private val isResumeButtonEnabled = canUndoCancellation.toInitializedObservable(false, coroutineScope)

    private val errorDialogTitle = Strings.errorDialogTitle
    private val errorDialogMessage = Strings.errorDialogMessage

    fun getSubscriptionPlan(): SubscriptionPlan {
        return subscriptionPlan
    }

    fun getSubscription(): Subscription? {
        return subscription
    }

    fun getNavigator(): ProfileRoutingNavigator {
        return navigator
    }

    fun getName(): String {
        return name
    }

    fun getSubtitle(): FlowInitializedObservable<String> {
        return subtitle
    }

    fun getCancelButtonText(): String {
        return cancelButtonText
    }

    fun getCancelButtonTextColor(): Int {
        return cancelButtonTextColor
    }

    fun getCancelButtonColor(): Int {
        return cancelButtonColor
    }

    fun isCancelButtonVisible(): FlowInitializedObservable<Boolean> {
        return isCancelButtonVisible
    }

    fun isCancelButtonEnabled(): FlowInitializedObservable<Boolean> {
        return isCancelButtonEnabled
    }

    fun getCancelButtonContentPadding(): LayoutConstants.Padding {
        return cancelButtonContentPadding
    }

    fun isCancelledSubscriptionTextVisible(): Boolean {
        return isCancelledSubscriptionTextVisible
    }

    fun getCancelledSubscriptionText(): String {
        return cancelledSubscriptionText
    }

    fun getAcquirableSubscriptionButtonIcon(): KalugaImage {
        return acquirableSubscriptionButtonIcon
    }

    fun getAcquirableSubscriptionIconColor(): Int {
        return acquirableSubscriptionIconColor
    }

    fun isSubscriptionAcquirable(): FlowInitializedObservable<Boolean> {
        return isSubscriptionAcquirable
    }

    fun getShouldDrawSeparator(): Boolean {
        return shouldDrawSeparator
    }

    fun isResumeButtonVisible(): FlowInitializedObservable<Boolean> {
        return isResumeButtonVisible
    }

    fun isResumeButtonEnabled(): FlowInitializedObservable<Boolean> {
        return isResumeButtonEnabled
    }

    /**
     * Does nothing for an already purchased row. Otherwise it shows a confirmation whose negative
     * action does nothing and whose positive action runs SignUpAction with this view model, and
     * the message is read at the moment of the tap.
     */
    fun onSubscriptionPressed() {
        coroutineScope.launch {
            if (!isPurchased.value) {
                val message = confirmSubscriptionDialogText.value
                val backAction = Alert.Action(Strings.dialogButtonNo, Alert.Action.Style.NEGATIVE) { }
                val signUpAction = Alert.Action(Strings.signUpButton, Alert.Action.Style.POSITIVE, SignUpAction(this@SubscriptionsRowViewModel))
                alertBuilder?.buildAlert(this) {
                    setTitle(confirmSubscriptionDialogTitle)
                    setMessage(message)
                    addActions(backAction, signUpAction)
                }?.showAsync { }
            }
        }
    }

    /**
     * Rechecks availability inside the coroutine instead of trusting the button state, so a tap on
     * a stale visible button opens no dialog.
     */
    fun onCancelPressed() {
        coroutineScope.launch {
            if (isSubscriptionCancellationAvailable.value) {
                val message = cancelSubscriptionDialogText
                val noAction = Alert.Action(Strings.dialogButtonNo, Alert.Action.Style.NEGATIVE) { }
                // Success does not update this row's state, so any change in the shown state
                // rests on a new row being built.
                val cancelAction = Alert.Action(Strings.dialogButtonCancel, Alert.Action.Style.POSITIVE, CancelSubscriptionLauncher(this@SubscriptionsRowViewModel))
                alertBuilder?.buildAlert(this) {
                    setTitle(cancelSubscriptionDialogTitle)
                    setMessage(message)
                    addActions(noAction, cancelAction)
                }?.showAsync { }
            }
        }
    }

    /**
     * Same pattern as cancellation, gated on canUndoCancellation, and the positive action runs
     * ResumeSubscriptionLauncher with this view model.
     */
    fun onResumeSubscriptionPressed() {
        coroutineScope.launch {
            if (canUndoCancellation.value) {
                val message = resumeSubscriptionDialogText
                val noAction = Alert.Action(Strings.dialogButtonNo, Alert.Action.Style.NEGATIVE) { }
                val resumeAction = Alert.Action(Strings.dialogButtonRenew, Alert.Action.Style.POSITIVE, ResumeSubscriptionLauncher(this@SubscriptionsRowViewModel))
                alertBuilder?.buildAlert(this) {
                    setTitle(resumeSubscriptionDialogTitle)
                    setMessage(message)
                    addActions(noAction, resumeAction)
                }?.showAsync { }
            }
        }
    }
    
    /**
     * Only builds the presenter and does not show it, so the caller must show it, and it returns
     * null without an alert builder. It uses the view model's own coroutineScope because callers
     * may sit outside any launched coroutine. The chosen action string fills errorDialogMessage,
     * so PURCHASE inserts purchaseSubscriptionAction.
     */
    internal fun buildErrorDialog(subscriptionActions: SubscriptionActions): BaseAlertPresenter? {
        val action = when (subscriptionActions) {
            SubscriptionActions.PURCHASE -> Strings.purchaseSubscriptionAction
            SubscriptionActions.CANCEL -> Strings.cancelSubscriptionAction
            SubscriptionActions.RESUME -> Strings.resumeSubscriptionAction
        }
        val message = errorDialogMessage.format(action)
        return alertBuilder?.buildAlert(coroutineScope) {
            setTitle(errorDialogTitle)
            setMessage(message)
            addActions(
                Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.NEUTRAL) { }
            )
        }
    }

    /**
     * Selects which action string buildErrorDialog inserts into the error message. The when there
     * is exhaustive, so adding a constant requires a matching branch.
     */
    internal enum class SubscriptionActions {
        PURCHASE, CANCEL, RESUME
    }
}
