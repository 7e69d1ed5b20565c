/*
 * Builds the state and actions behind a profile screen: fixed labels, a list of option rows, one
 * visibility flag per sub-screen, and a guarded sign-out flow. Option rows are rebuilt whenever
 * the logged-in user's payment requirement changes. Each row's click handler asks the shared
 * navigator for a routing state, and that navigator's routing state flow drives every visibility
 * flag. Sign-out first checks the active journeys, then shows either a blocking alert or a
 * confirmation alert, and wraps the service call in a HUD.
 */
package bike.x.shared.viewModels.profile

import bike.x.shared.models.AppConfig
import bike.x.shared.models.AppVariant
import bike.x.shared.models.AppVariantType
import bike.x.shared.models.Strings
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.service.JourneysService
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.TargetStrings

import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.hud.build
import com.splendo.kaluga.hud.presentDuring

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The navigator defaults to one starting at its root state, so with no argument every visibility
 * flag stays false until a row is pressed.
 */
class ProfileViewModel(
    private val alertBuilder: BaseAlertPresenter.Builder,
    private val hudBuilder: BaseHUD.Builder,
    val navigator: ProfileRoutingNavigator = ProfileRoutingNavigator(ProfileRoutingNavigator.RoutingState.Root),
) : BaseLifecycleViewModel(alertBuilder, hudBuilder), KoinComponent {

    /**
     * These services are resolved lazily through Koin on first access, which here happens during
     * construction when the properties below read them.
     */
    private val appConfig by inject<AppConfig>()
    private val appVariant by inject<AppVariant>()
    private val authService by inject<UserAuthService>()
    private val journeyService by inject<JourneysService>()
    private val targetStrings by inject<TargetStrings>()

    /**
     * This is read once at construction and never re-evaluated, so it does not follow later
     * changes to the variant.
     */
    private val isSubscriptionsRowVisible = appVariant.type == AppVariantType.SUBSCRIPTION

    val isChatButtonVisible: Boolean = appVariant.isChatEnabled

    val title: String = Strings.profileTitleText
    /**
     * The app name is looked up by key in the target strings each time a view model is created.
     */
    val appName: String = targetStrings.targetString("client_name")
    val appVersionLabelText: String = Strings.appVersionFormat.format(appConfig.version)
    val signOutButtonTitle: String = Strings.profileSignOutText

    /**
     * This is true while at least one journey is active, and repeated equal values are dropped; it
     * is only read by sign-out through first().
     */
    private val hasJourneys = journeyService.activeJourneys.mapLatest { it.isNotEmpty() }.distinctUntilChanged()

    /**
     * flatMapLatest switches to the payment-requirement flow of each newly emitted user and drops
     * the previous one, and the list is rebuilt on each of its values. It is empty until the first
     * value arrives. Example: with no payment needed, a non-subscription variant, empty FAQ,
     * non-empty about content and null support options, the result is Account, Notifications, How
     * it works.
     */
    val profileOptions: FlowInitializedObservable<List<ProfileOption>> = authService.loggedInUser
        .flatMapLatest {
            it.requiresPaymentInfo
        }
        .mapLatest { hasPayment ->
            buildList<ProfileOption> {
                // Row order here is the display order: Account, Payment, Subscriptions,
                // Notifications, then How it works, FAQ, Contact us. Account and Notifications are
                // always present.
                add(ProfileOption.Account(onClick = ::onAccountPressed))
                if (hasPayment) {
                    add(ProfileOption.Payment(onClick = ::onPaymentPressed))
                }
                if (isSubscriptionsRowVisible) {
                    add(ProfileOption.Subscriptions(onClick = ::onSubscriptionsPressed))
                }
                add(ProfileOption.Notifications(onClick = ::onNotificationsPressed))

                // These variant checks are made again on every rebuild, unlike the subscription
                // flag above.
                val contactUsVisible = appVariant.supportOptions != null
                val faqVisible = appVariant.faq.isNotEmpty()
                val howItWorksIsVisible = appVariant.about.isNotEmpty()

                if (howItWorksIsVisible) {
                    add(ProfileOption.HowItWorks(onClick = this@ProfileViewModel::onAboutPressed))
                }

                if (faqVisible) {
                    add(ProfileOption.Faq(onClick = this@ProfileViewModel::onFaqPressed))
                }

                if (contactUsVisible) {
                    add(ProfileOption.ContactUs(onClick = this@ProfileViewModel::onSupportPressed))
                }
            }
        }.toInitializedObservable(emptyList(), coroutineScope)

    /**
     * Each flag is true only while the routing state is exactly its matching state, so at most one
     * flag is true for any single state value. Each flag is false before its flow first emits.
     */
    val isAccountVisible = navigator.routingState.mapLatest {
        it is ProfileRoutingNavigator.RoutingState.Account
    }.toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isPaymentsVisible = navigator.routingState.mapLatest {
        it is ProfileRoutingNavigator.RoutingState.Payments
    }.toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isNotificationsVisible = navigator.routingState.mapLatest {
        it is ProfileRoutingNavigator.RoutingState.Notifications
    }.toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isSupportVisible = navigator.routingState.mapLatest {
        it is ProfileRoutingNavigator.RoutingState.Support
    }.toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isAboutVisible = navigator.routingState.mapLatest {
        it is ProfileRoutingNavigator.RoutingState.About
    }.toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isFaqVisible = navigator.routingState.mapLatest {
        it is ProfileRoutingNavigator.RoutingState.Faq
    }.toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isSubscriptionsVisible = navigator.routingState.mapLatest {
        it is ProfileRoutingNavigator.RoutingState.Subscriptions
    }.toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    /**
     * Navigating updates the routing state, which flips the matching visibility flag above.
     */
    fun onAccountPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Account)
    }

    fun onPaymentPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Payments)
    }

    fun onNotificationsPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Notifications)
    }

    /**
     * These handlers are internal and reached through the option rows' click callbacks.
     */
    internal fun onFaqPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Faq)
    }

    internal fun onAboutPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.About)
    }

    internal fun onSupportPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Support)
    }

    internal fun onSubscriptionsPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Subscriptions)
    }

    fun onClosePressed() {
        // With no parent navigator this does nothing. Otherwise it moves the parent to its home
        // root state.
        navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }

    fun onSignOutPressed() {
        coroutineScope.launch {
            // first() suspends until the journeys flow emits once, then checks that one value. Any
            // journey started after this check is not taken into account.
            if (hasJourneys.first()) {
                // Signing out is not allowed while a journey is active
                alertBuilder.buildAlert(coroutineScope) {
                    setMessage(Strings.logoutDialogActiveJourneyError)
                    // The only action closes the alert without signing out.
                    addActions(Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.POSITIVE) {
                        // no op
                    })
                }.showAsync { }
            } else {
                alertBuilder.buildAlert(coroutineScope) {
                    setTitle(Strings.profileSignOutTitle)
                    addActions(
                        Alert.Action(Strings.logoutDialogButtonOk, Alert.Action.Style.DESTRUCTIVE) {
                            // The alert action callback is not a suspend function, so the
                            // suspending sign-out runs in a new coroutine on the view model's
                            // scope.
                            coroutineScope.launch { signOut() }
                        },
                        Alert.Action(Strings.logoutDialogButtonCancel, Alert.Action.Style.CANCEL) {
                            // no op
                        },
                    )
                }.showAsync { }
            }
        }
    }

    internal suspend fun signOut() {
        // The HUD shows while the auth service signs out and is dismissed once that call returns.
        hudBuilder.build(coroutineScope).presentDuring {
            authService.signOut()
        }
    }
}
