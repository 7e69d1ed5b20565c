/*
 * Signs a user in from an authorization deep link: subclasses parse the URL in handleDeepLinkAuth
 * and pass the resulting link, or null, to handleTokenAuthorization. That method checks whether
 * the current user may be replaced, then signs out and signs in with the link's token, and a
 * missing link or failed sign-in redirects to the expired-deeplink state.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.Strings
import bike.x.shared.models.data.UserType
import bike.x.shared.models.links.BaseAuthLink
import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState
import bike.x.shared.service.AuthUserState

import com.splendo.kaluga.alerts.BaseAlertPresenter

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

sealed class BaseDeeplinkHomeViewModel(alertBuilder: BaseAlertPresenter.Builder) : BaseHomeViewModel(alertBuilder) {

    /**
     * Null until a deeplink has expired; subclasses reach it through redirectState.
     */
    private val mutableRedirectState: MutableStateFlow<RoutingState.Redirect.RedirectState?> = MutableStateFlow(null)
    protected val redirectState: MutableStateFlow<RoutingState.Redirect.RedirectState?>
        get() = mutableRedirectState

    abstract fun handleDeepLinkAuth(url: String)

    protected suspend fun handleTokenAuthorization(authLink: BaseAuthLink?) {
        if (!allowUserSwap()) return

        if (authLink == null) {
            redirectToDeeplinkExpired()
            return
        }

        // The current user is signed out before the token is tried, even if that sign-in then
        // fails.
        userAuthService.signOut()
        val user = userAuthService.signInWithToken(authLink.token)
        if (user == null) {
            redirectToDeeplinkExpired()
        }
    }

    private fun redirectToDeeplinkExpired() {
        val redirectState = RoutingState.Redirect.RedirectState.DeeplinkExpired
        navigator.navigate(RoutingState.Redirect(redirectState))
        // Navigation is issued first, then the same state is recorded for observers of
        // redirectState.
        this.redirectState.value = redirectState
    }

    /**
     * A regular user with active journeys may not be swapped; an alert is shown instead.
     */
    private suspend fun allowUserSwap(): Boolean {
        // Only a logged-in REGULAR user with an active journey blocks the swap; every other state
        // allows it.
        return when (val userState = userAuthService.authUserState.first()) {
            is AuthUserState.LoggedIn -> when (userState.type) {
                UserType.REGULAR -> {
                    if (hasActiveJourneys.first()) {
                        showGenericLinkErrorAlert(Strings.errorDialogTitleTompLoginActiveJourneys, Strings.errorDialogMessageTompLoginActiveJourneys)
                        false
                    } else {
                        true
                    }
                }
                UserType.TOMP_RESERVATION -> true
            }
            else -> true
        }
    }
}
