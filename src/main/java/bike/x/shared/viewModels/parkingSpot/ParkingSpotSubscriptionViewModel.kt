/*
 * Drives a parking spot screen that picks which subscription plan to show and gates bike actions
 * on login and payment. observeUserSubscription follows the spot's pool id, loads that pool's
 * non-view-only plans, and writes the chosen subscription and plan into userSubscription and
 * parkingSpotPlan. showMissingSubscriptionDialog later reads both for its message.
 * handleBikeAction checks login first, then isValidPayment, and either navigates or shows that
 * dialog.
 */
package bike.x.shared.viewModels.parkingSpot

import bike.x.shared.models.Strings
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class ParkingSpotSubscriptionViewModel(
    parkingSpotId: String,
    navigator: ParkingSpotRoutingNavigator = ParkingSpotRoutingNavigator(),
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder
) : BaseParkingSpotWithReservationsViewModel(
    parkingSpotId,
    navigator,
    alertBuilder,
    hudBuilder
) {
    /**
     * Shows the bike choice text while inside the spot and the reservation text otherwise; the
     * value is an empty string until isInsideParkingSpot emits.
     */
    override val bottomLabelText: FlowInitializedObservable<String> =
        isInsideParkingSpot.map { isInside ->
            if (isInside) Strings.parkingSpotChooseBikeText else Strings.reservationBottomText
        }.toInitializedObservable("", coroutineScope)

    override suspend fun observeUserSubscription() {
        // mapLatest and flatMapLatest drop work for an older pool when the spot's pool changes,
        // and a null pool id emits nothing, so both plan values keep their previous state.
        parkingSpot
            .mapLatest { it.poolId }
            .filterNotNull()
            .flatMapLatest { poolId ->
                subscriptionPlansService.nonViewOnlySubscriptionPlansForPool(poolId)
            }
            .collect { plans ->
                val subscriptions = plans.mapNotNull { plan ->
                    subscriptionsService.userSubscriptionForPlanIfAny(plan.uid).first()
                }

                // Each plan's subscription is read once with first(), so later changes to a
                // subscription are not seen until the plan list emits again; plans without a user
                // subscription are dropped.
                if (subscriptions.isNotEmpty()) {
                    // 1. Prefer corporate subscription
                    val corporate = subscriptions.firstOrNull { it.isCorporateSubPlan.first() }
                    if (corporate != null) {
                        userSubscription.value = corporate
                        parkingSpotPlan.value = corporate.subPlan.first()
                    } else {
                        // 2. Otherwise the cheapest subscription the user has
                        val selectedSubscription = subscriptions.minByOrNull { sub ->
                            sub.subPlan.first().paymentConfiguration.firstOrNull()?.periodFee ?: Double.MAX_VALUE
                        }!!
                        // minByOrNull cannot return null because the list is non-empty. A plan
                        // with no payment configuration ranks as Double.MAX_VALUE, so fees of
                        // 10.0, none and 5.0 select the 5.0 subscription; ties keep the first in
                        // list order.
                        userSubscription.value = selectedSubscription
                        parkingSpotPlan.value = selectedSubscription.subPlan.first()
                    }
                } else {
                    // 3. No subscriptions -> show cheapest pool plan
                    parkingSpotPlan.value = plans
                        .filter { !it.isCorporate } // skip corporate plans
                        .minByOrNull { it.paymentConfiguration.firstOrNull()?.periodFee ?: Double.MAX_VALUE }
                }
            }
    }


    override fun handleBikeAction(nextDestination: ParkingSpotRoutingNavigator.RoutingState) {
        coroutineScope.launch {
            // Logged-out users are sent to account selection on the parent navigator; if there is
            // no parent, nothing happens.
            if (!authService.isLoggedIn) {
                navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.SelectAccount)
                return@launch
            }

            // first() takes the current isValidPayment value before choosing between navigation
            // and the dialog.
            if (isValidPayment.first()) {
                navigator.navigate { nextDestination }
            } else {
                showMissingSubscriptionDialog()
            }
        }
    }

    private fun showMissingSubscriptionDialog() {
        coroutineScope.launch {
            // The user's subscription plan name comes first, then the spot plan name, then "-"
            // when both are null.
            val plan = userSubscription.value?.subPlanName?.first()
                ?: parkingSpotPlan.value?.name  // fall back to the parking spot's plan name

            val message = Strings.missingSubscriptionDialogText.format(plan ?: "-")

            val okAction = Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.POSITIVE)
            val result = alertBuilder.buildAlert(coroutineScope) {
                setTitle(Strings.missingSubscriptionDialogTitle)
                setMessage(message)
                addActions(okAction)
            }.show()

            // show() suspends until the alert is dismissed; only the OK action is logged.
            if (result == okAction) {
                debug("OK pressed")
            }
        }
    }
}
