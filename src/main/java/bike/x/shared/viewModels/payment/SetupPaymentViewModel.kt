/*
 * View model for a screen that asks the user to set up payment for one subscription plan, chosen
 * by id. The title and body text come from that plan's flow, each mapped to a string and held as
 * an observable that starts as an empty string and is collected in the view model's coroutine
 * scope. Pressing setup fetches a setup URL and opens it in the browser, while later and close
 * both return to the root routing state. Services are injected through Koin.
 */
package bike.x.shared.viewModels.payment

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.service.PaymentService
import bike.x.shared.service.SubscriptionPlansService
import bike.x.shared.util.TargetStrings
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.resources.TintedImage
import com.splendo.kaluga.resources.tinted
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SetupPaymentViewModel(
    private val selectedSubPlanId: String,
    val alertBuilder: BaseAlertPresenter.Builder,
    val hudBuilder: BaseHUD.Builder,
    private val navigator: ParkingSpotRoutingNavigator
) : BaseLifecycleViewModel(), KoinComponent {

    private val paymentService: PaymentService by inject()
    private val targetStrings: TargetStrings by inject()
    private val appVariant: AppVariant by inject()
    private val colors: Colors by inject()
    private val externalAppService: ExternalAppHandler by inject()
    private val subscriptionPlansService: SubscriptionPlansService by inject()

    /**
     * Read once at construction, so a later change to the variant does not update this value.
     */
    val isChatButtonVisible = appVariant.isChatEnabled
    /**
     * Tint colours are applied once at construction: the first six layers take the primary colour
     * and the last three take black.
     */
    val imageLayers: List<TintedImage> = listOf(
        Images.bikeBlob1.tinted(tintColor = colors.primary),
        Images.bikeBlob2.tinted(tintColor = colors.primary),
        Images.bikeBlob3.tinted(tintColor = colors.primary),
        Images.bikeBlob4.tinted(tintColor = colors.primary),
        Images.bikeParts1.tinted(tintColor = colors.primary),
        Images.bikeParts2a.tinted(tintColor = colors.primary),
        Images.bikeParts2b.tinted(tintColor = colors.black),
        Images.bikeParts3.tinted(tintColor = colors.black),
        Images.bikeParts4.tinted(tintColor = colors.black)
    )

    /**
     * The title is the localized prefix, a space and the plan name, so prefix "A" and plan "B"
     * give "A B"; it stays "" until the plan flow emits.
     */
    val title: FlowInitializedObservable<String> =
        subscriptionPlansService
            .subscriptionPlanById(selectedSubPlanId)
            .mapLatest { subscriptionPlan ->
                "${Strings.paymentSetupTitle} ${subscriptionPlan.name}"
            }
            .toInitializedObservable("", coroutineScope)

    /**
     * Looks up the plan flow separately from the title, so each of them collects it on its own.
     */
    val text: FlowInitializedObservable<String> =
        subscriptionPlansService
            .subscriptionPlanById(selectedSubPlanId)
            .mapLatest { subscriptionPlan ->
                val isPeriodic = subscriptionPlan.isPeriodic.firstOrNull() == true
                // firstOrNull() reads a single value of isPeriodic per plan emission, so a later change
                // to it alone does not update the text; only a new plan emission does.
                if (isPeriodic) {
                    targetStrings.targetString("payment_setup_periodic_text")
                } else {
                    targetStrings.targetString("payment_setup_pay_as_you_go_text")
                }
            }
            .toInitializedObservable("", coroutineScope)

    val buttonTitle = Strings.paymentSetupButton
    val laterButtonTitle = Strings.paymentSetupLaterButton

    fun onSetupPressed() {
        // Runs in the view model's scope, so the request is cancelled if the view model is cleared
        // first.
        coroutineScope.launch { setupPayment() }
    }

    /**
     * Does the same navigation as onClosePressed.
     */
    fun onLaterPressed() {
        navigator.navigate(ParkingSpotRoutingNavigator.RoutingState.Root)
    }

    fun onClosePressed() {
        navigator.navigate(ParkingSpotRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }

    private suspend fun setupPayment() {
        // Takes only the first URL; if the flow completes empty, this returns without opening
        // anything or telling the user.
        val url = paymentService.setupURL(selectedSubPlanId).firstOrNull() ?: return
        externalAppService.openBrowser(url)
    }
}
