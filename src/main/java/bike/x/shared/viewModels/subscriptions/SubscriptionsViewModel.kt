/*
 * Backs the subscriptions screen by joining the merchant's subscription plans with the logged-in
 * user's subscriptions into row infos, exposed as an observable that starts empty. Services come
 * from Koin. The user flow drives the subscriptions flow, and the combined list is rebuilt
 * whenever plans or subscriptions emit. Each row gets the same navigator that handles the back and
 * chat actions.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.AppVariant
import bike.x.shared.models.PaymentPeriod
import bike.x.shared.models.Strings
import bike.x.shared.models.SubscriptionRowInfo
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.models.data.User
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.service.SubscriptionPlansService
import bike.x.shared.service.UserAuthService

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SubscriptionsViewModel(
    val navigator: ProfileRoutingNavigator
) : BaseLifecycleViewModel(), KoinComponent {

    private val appVariant: AppVariant by inject()
    private val authService: UserAuthService by inject()
    private val subscriptionPlansService: SubscriptionPlansService by inject()

    private val user: Flow<User> = authService.loggedInUser
    /**
     * flatMapLatest drops the previous user's subscription stream when a new user is emitted, so
     * rows never mix two users' subscriptions.
     */
    private val userSubscriptions: Flow<List<Subscription>> = user.flatMapLatest { it.userSubscriptions }

    /**
     * combine waits until both flows have emitted once; until then validPlans holds the empty
     * initial list given below, bound to the view model's coroutineScope.
     */
    val validPlans: FlowInitializedObservable<List<SubscriptionRowInfo>> = subscriptionPlansService.getAllSubscriptionPlansForMerchant()
        .combine(userSubscriptions) { plans, subscriptions ->
            val availablePlans: List<SubscriptionPlan> = plans
                .filter { plan ->
                    // skip plans without a payment period, view-only and corporate plans
                    val configuration = plan.paymentConfiguration.firstOrNull() ?: return@filter false

                    // Only the first payment configuration decides the period; an empty
                    // configuration list skips the plan.
                    configuration.paymentPeriod != PaymentPeriod.NONE &&
                        !plan.isViewOnly &&
                        !plan.isCorporate
                }
            availablePlans
                .mapIndexed { index, plan ->
                    // the user's subscription whose plan matches this one, if any
                    val subscription = subscriptions.firstOrNull {
                        // Matches on the first plan of each subscription; a subscription with no
                        // plans matches none.
                        it.subPlan.firstOrNull()?.uid == plan.uid
                    }

                    // The third argument marks only the final row: with three available plans,
                    // lastIndex is 2, so just index 2 gets true.
                    SubscriptionRowInfo(plan, subscription, index == availablePlans.lastIndex, navigator)
                }
        }.toInitializedObservable(listOf(), coroutineScope)

    /**
     * Read once when the view model is created, not observed afterwards.
     */
    val isChatButtonVisible: Boolean = appVariant.isChatEnabled

    val title = Strings.subscriptionTitleText
    val subtitle = Strings.subscriptionSubtitleText
    val footerText = Strings.subscriptionFooterText

    fun onBackPressed() {
        // Back returns to the profile navigator's Root routing state.
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }
}
