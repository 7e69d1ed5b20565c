/*
 * Adds payment and subscription behaviour to the parking-spot screen on top of its reservations
 * base. It derives whether the payment-setup route is showing and for which plan, and picks the
 * footer label from location, login type and reservations. observeUserSubscription follows the
 * spot's pool, loads its plans and the user's subscriptions, and writes userSubscription and
 * parkingSpotPlan. handleBikeAction reads parkingSpotPlan and chooses between account selection,
 * continuing, a pending-payment alert and payment setup. Both the observables and the methods read
 * and drive the shared navigator's routing state.
 */
package bike.x.shared.viewModels.parkingSpot

import bike.x.shared.models.Strings
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.UserType
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.service.AuthUserState

import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.FlowObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.observable.toUninitializedObservable
import com.splendo.kaluga.hud.BaseHUD

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class ParkingSpotHybridViewModel(
    parkingSpotId: String,
    navigator: ParkingSpotRoutingNavigator = ParkingSpotRoutingNavigator(),
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder
) : BaseParkingSpotWithReservationsViewModel(parkingSpotId, navigator, alertBuilder, hudBuilder) {

    override val isSetupPaymentVisible: FlowInitializedObservable<Boolean> = navigator.routingState.mapLatest { it is ParkingSpotRoutingNavigator.RoutingState.SetupPayment }.toInitializedObservable(false, coroutineScope)
    /**
     * This has no value until the navigator first enters a SetupPayment route.
     */
    override val setupPaymentPlanId: FlowObservable<String> = navigator.routingState.filterIsInstance<ParkingSpotRoutingNavigator.RoutingState.SetupPayment>().mapLatest { it.subPlanId }.toUninitializedObservable(coroutineScope)
    /**
     * Until all three flows have emitted, the label holds the empty starting value.
     */
    override val bottomLabelText: FlowInitializedObservable<String> = combine(
        isInsideParkingSpot,
        authService.authUserState,
        userReservationsFlow.mapLatest { it.isNotEmpty() }
    ) { isInsideParkingSpot, authState, hasReservations ->
        var bottomLabel = if (isInsideParkingSpot) Strings.parkingSpotChooseBikeText else Strings.reservationBottomText
        // Not-logged-in and REGULAR users keep the default label; only TOMP_RESERVATION users
        // override it.
        when (authState) {
            is AuthUserState.LoggedIn -> when (authState.type) {
                UserType.REGULAR -> {}
                UserType.TOMP_RESERVATION -> {
                    // For example, a TOMP_RESERVATION user outside the spot with one reservation
                    // sees the go-to-parking-spot footer, while one with no reservations sees the
                    // open footer wherever they are.
                    bottomLabel = when {
                        hasReservations -> if (isInsideParkingSpot) Strings.parkingSpotChooseBikeText else Strings.parkingSpotFooterGotoParkingSpot
                        else -> Strings.parkingSpotFooterOpenGlimble
                    }
                }
            }

            AuthUserState.NotLoggedIn -> {}
        }

        bottomLabel
    }.toInitializedObservable("", coroutineScope)

    override suspend fun observeUserSubscription() {
        // Because of the mapLatest and flatMapLatest chain, a new pool id cancels the plan lookup
        // still running for the previous pool.
        parkingSpot.mapLatest { it.poolId }
            .flatMapLatest { poolId ->
                subscriptionPlansService.nonViewOnlySubscriptionPlansForPool(poolId)
            }.collect { plans ->
                val subscriptions = mutableListOf<Subscription>()
                // Each plan is queried in turn, and only the first emission of its subscription
                // flow counts.
                for (plan in plans) {
                    subscriptionsService.userSubscriptionForPlanIfAny(plan.uid).first()?.let {
                        subscriptions.add(it)
                    }
                }
                if (subscriptions.isNotEmpty()) {
                    // The first corporate subscription in plan order wins, and it bypasses the
                    // payment-route handling below.
                    subscriptions.firstOrNull { it.isCorporateSubPlan.first() }?.let {
                        // We always first check if a corporate subscription exists
                        userSubscription.value = it
                        parkingSpotPlan.value = it.subPlan.first()
                    } ?: kotlin.run {
                        val subscription = subscriptions.first()
                        userSubscription.value = subscription
                        parkingSpotPlan.value = subscription.subPlan.first()

                        // Once the payment is valid while SetupPayment is showing, the navigator
                        // leaves setup for the previous route, or for Root when there is none.
                        val isValidPayment = userSubscription.value?.isValidPayment ?: false
                        val isSetupPayment = navigator.routingState.value is ParkingSpotRoutingNavigator.RoutingState.SetupPayment
                        if (isValidPayment && isSetupPayment) {
                            navigator.previousRoutingState.value?.let { previous ->
                                navigator.navigate(previous)
                            } ?: kotlin.run {
                                navigator.navigate(ParkingSpotRoutingNavigator.RoutingState.Root)
                            }
                        }
                    }
                } else {
                    // Without subscriptions, the cheapest non-corporate plan is offered, ranked by
                    // its first payment configuration's periodFee. A plan without a configuration
                    // ranks as Double.MAX_VALUE, so it wins only when no plan has a fee. The
                    // result is null when every plan is corporate or the list is empty.
                    val possiblePlan = plans.filterNot {
                        it.isCorporate
                    }.minByOrNull {
                        it.paymentConfiguration.firstOrNull()?.periodFee ?: Double.MAX_VALUE
                    }
                    parkingSpotPlan.value = possiblePlan
                }
            }
    }

    override fun handleBikeAction(nextDestination: ParkingSpotRoutingNavigator.RoutingState) {
        coroutineScope.launch {
            if (authService.isLoggedIn.not()) {
                // If the navigator has no parent, nothing happens.
                navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.SelectAccount)
            } else if (isValidPayment.first()) {
                navigator.navigate { nextDestination }
            } else {
                if (isPendingPayment.first()) {
                    alertBuilder.buildAlert(coroutineScope) {
                        setTitle(Strings.dialogTitlePaymentPending)
                        setMessage(Strings.dialogBodyPaymentPending)
                        addActions(Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.POSITIVE))
                    }.showAsync {}
                } else {
                    // Without a known plan id, no setup route is opened and the tap does nothing.
                    parkingSpotPlan.value?.uid?.let { subPlanId ->
                        navigator.navigate { ParkingSpotRoutingNavigator.RoutingState.SetupPayment(subPlanId) }
                    }
                }
            }
        }
    }
}
