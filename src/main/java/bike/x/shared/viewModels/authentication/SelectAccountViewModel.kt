/*
 * Drives an email-first sign-in screen. It fills the email field from the signed-in user, checks
 * whether the entered account exists, and uses the navigator to route to account creation, email
 * verification or log-in. Auth state reaches the code through loggedInUser, and both the init
 * block and the verification check read only its first value. The visibility flags come from the
 * navigator's routing state and the parking spots flow, collected in coroutineScope, and read
 * false until a value arrives. Firebase failures during the check become localized messages, shown
 * in a dialog once the HUD has finished.
 */
package bike.x.shared.viewModels.authentication

import bike.x.shared.models.AppVariantType
import bike.x.shared.models.Strings
import bike.x.shared.models.data.UserType
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.ParkingSpotsService

import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.ObservableOptional
import com.splendo.kaluga.architecture.observable.subjectOf
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.hud.build
import com.splendo.kaluga.hud.presentDuring
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler
import com.splendo.kaluga.logging.debug
import com.splendo.kaluga.resources.TintedImage
import com.splendo.kaluga.resources.tinted

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import org.koin.core.component.inject

class SelectAccountViewModel<FH: FocusHandler>(
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder,
    keyboardManagerBuilder: BaseKeyboardManager.Builder<FH>,
    focusHandler: FH,
    navigator: SelectAccountRoutingNavigator
) : AbstractAccountViewModel<FH>(alertBuilder,  hudBuilder, keyboardManagerBuilder, focusHandler, navigator) {

    companion object {
        /**
         * Passed as the minimum length when validating the email field.
         */
        private const val EMAIL_MIN_LENGTH = 1
    }

    private val parkingSpotsService by inject<ParkingSpotsService>()

    /**
     * Maps each auth state to the signed-in user, or null when signed out, and is only read
     * through firstOrNull.
     */
    private val loggedInUser = userAuthService.authUserState.mapLatest {
        when (it) {
            is AuthUserState.LoggedIn -> it.user
            is AuthUserState.NotLoggedIn -> null
        }
    }
    /**
     * Starts empty and is filled by init when a regular user is already signed in.
     */
    val email = subjectOf("")

    override val imageLayers: List<TintedImage> = listOf(Images.logo.tinted(colors.primary))
    val title: String = targetStrings.targetString("login_title")
    val text: String = Strings.selectAccountSubtitle
    val emailPlaceholder = Strings.selectAccountEmailAddressPlaceholder
    val nextButtonTitle = Strings.selectAccountNextButtonTitle
    val moreLoginOptionsTitle = Strings.selectAccountOtherAccountTitle

    /**
     * True only while the routing state is LogIn.
     */
    val isLogInVisible = navigator.routingState.mapLatest { it is SelectAccountRoutingNavigator.RoutingState.LogIn }.toInitializedObservable(false, coroutineScope)

    val isCreateAccountVisible = navigator.routingState.mapLatest { it is SelectAccountRoutingNavigator.RoutingState.CreateAccount }.toInitializedObservable(false, coroutineScope)

    /**
     * Shows the close button only when public parking spots exist.
     */
    val isCloseButtonVisible = parkingSpotsService.hasPublicParkingSpots.toInitializedObservable(false, coroutineScope)

    /**
     * Only the HYBRID variant shows the external app redirect button.
     */
    val isRedirectBtnVisible = when(appVariant.type){
        AppVariantType.HYBRID -> true
        else -> false
    }
    val redirectBtnTxt = Strings.hybridLoginWithExternalApp

    init {
        coroutineScope.launch {
            // Only REGULAR users get their email filled in. A null first user or a null email
            // leaves the field empty.
            loggedInUser.firstOrNull()?.let { user ->
                if (user.userType == UserType.REGULAR) {
                    user.email?.let { email.post(it) }
                }
            }
        }
    }

    /**
     * Checks if user is logged in with unverified email
     */
    private suspend fun isLoggedInWithUnverifiedEmail(email: String): Boolean {
        // When no user is signed in, user?.email is null, so the non-null entered email never
        // matches and the result is false.
        return loggedInUser.firstOrNull().let { user ->
            email == user?.email && !userAuthService.isEmailVerified
        }
    }

    fun onGooglePressed() {
        debug { "onGooglePressed from SelectAccountViewModel" }
    }

    fun onApplePressed() {
        debug { "onApplePressed from SelectAccountViewModel" }
    }


    fun onNextPressed() {
        coroutineScope.launch {
            val emailValue by email
            if (!validateLoginFields(emailValue)) return@launch

            // Read once before the request, so the existence check and the verification check use
            // the same address.
            val accountToSignIn = emailValue.value

            val hud = hudBuilder.build(coroutineScope)
            // presentDuring shows the HUD while the block runs and returns its result: null on
            // success, otherwise the message to show.
            val error = hud.presentDuring {
                try {
                    val userExists = userAuthService.checkAccountExists(accountToSignIn)
                    if (!userExists) {
                        // REGULAR, HYBRID and SUBSCRIPTION all go to CreateAccount. Any other
                        // variant stays on this screen with no error.
                        when (appVariant.type) {
                            AppVariantType.REGULAR -> navigator.navigate(SelectAccountRoutingNavigator.RoutingState.CreateAccount)
                            AppVariantType.HYBRID -> navigator.navigate(SelectAccountRoutingNavigator.RoutingState.CreateAccount)
                            AppVariantType.SUBSCRIPTION -> navigator.navigate(SelectAccountRoutingNavigator.RoutingState.CreateAccount)
                            else -> {}
                        }
                    } else {
                        if (isLoggedInWithUnverifiedEmail(accountToSignIn)) {
                            navigator.navigate(SelectAccountRoutingNavigator.RoutingState.VerifyEmail)
                        } else {
                            navigator.navigate(SelectAccountRoutingNavigator.RoutingState.LogIn)
                        }
                    }
                    null
                } catch (exception: FirebaseException) {
                    // Invalid credentials map to the invalid email message. Any other
                    // FirebaseException maps to the no-internet message. Other exception types are
                    // not caught here.
                    when (exception) {
                        is FirebaseAuthInvalidCredentialsException -> Strings.loginValidationInvalidEmail
                        else -> Strings.dialogMessageNoInternet
                    }
                }
            }
            // Runs after presentDuring has returned.
            error?.let {
                showErrorMessage(
                    Strings.loginValidationDialogTitle,
                    it
                )
            }

        }
    }
    fun onRedirectPressed(){
        // Does nothing when submerchant is null.
        submerchant?.let {
            externalAppService.openSubmerchantApp(submerchant = it)
        }
    }
    fun onClosePressed(){
        // Routes the parent navigator to Root. Nothing happens when there is no parent.
        navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.Root)
    }

    private suspend fun validateLoginFields(email: ObservableOptional<String>): Boolean {
        val isEmailValid = validateFieldFilled(email, EMAIL_MIN_LENGTH)

        // On failure this shows the invalid email dialog and returns false, so onNextPressed
        // returns before the HUD appears.
        return (isEmailValid).also {
            if (!it) {
                showErrorMessage(
                    Strings.loginValidationDialogTitle,
                    Strings.loginValidationInvalidEmail
                )
            }
        }
    }
}
