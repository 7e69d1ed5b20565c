/*
 * Shared base for account screens that sign in with an email and password, where each subclass
 * supplies its own authenticate call. handleAuthentication runs that call while a HUD is shown. On
 * success it routes to email verification if the address is not yet verified. Firebase failures
 * are turned into alert messages. The class also holds the password text and its reveal flag, and
 * checks the password field before submission.
 */
package bike.x.shared.viewModels.authentication

import bike.x.shared.models.Strings
import bike.x.shared.models.data.User
import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.util.toggle
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.ObservableOptional
import com.splendo.kaluga.architecture.observable.SimpleInitializedSubject
import com.splendo.kaluga.architecture.observable.subjectOf
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.hud.build
import com.splendo.kaluga.hud.presentDuring
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler

abstract class AuthenticateAccountViewModel<FH : FocusHandler>(
    protected open val email: String,
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder,
    keyboardManagerBuilder: BaseKeyboardManager.Builder<FH>,
    focusHandler: FH,
    navigator: SelectAccountRoutingNavigator
) : AbstractAccountViewModel<FH>(alertBuilder, hudBuilder, keyboardManagerBuilder, focusHandler, navigator) {

    /**
     * Starts empty and is edited by the view.
     */
    val password: SimpleInitializedSubject<String> = subjectOf("")
    val showPassword: SimpleInitializedSubject<Boolean> = subjectOf(false)

    private val SelectAccountRoutingNavigator.isVerifyEmail: Boolean
        get() = routingState.value is SelectAccountRoutingNavigator.RoutingState.VerifyEmail

    /**
     * Flips the current reveal flag, so repeated presses alternate between shown and hidden.
     */
    fun onRevealPasswordPressed() {
        showPassword.toggle()
    }

    /**
     * Returns the signed-in user (null when Firebase gives none) or throws; FirebaseException
     * subtypes become user-facing messages in handleAuthentication.
     */
    protected abstract suspend fun authenticate(email: String, vararg fields: String): User?

    protected suspend fun handleAuthentication(fields: Array<ObservableOptional.Value<String>>) {

        // The HUD is built on the view model's coroutineScope and is visible only while the
        // presentDuring block runs.
        val hud = hudBuilder.build(coroutineScope)

        // Returns an error message to show, or null when authentication succeeded
        val error = hud.presentDuring {
            try {
                // Each wrapped field is unwrapped and passed after the email, in array order.
                authenticate(email, *fields.map { it.value }.toTypedArray())

                // Only reached when authenticate did not throw; the block still yields null here,
                // so an unverified user sees no error dialog.
                if (!userAuthService.isEmailVerified) {
                    navigator.navigate(SelectAccountRoutingNavigator.RoutingState.VerifyEmail)
                }
                null
            } catch (e: FirebaseException) {
                when (e) {
                    is FirebaseAuthUserCollisionException -> Strings.dialogMessageAccountAlreadyExists
                    is FirebaseAuthInvalidUserException -> Strings.dialogMessageInvalidUser
                    is FirebaseTooManyRequestsException, is FirebaseAuthInvalidCredentialsException -> Strings.dialogMessageInvalidCredentials
                    else -> Strings.dialogMessageNoInternet
                }
            }
        }

        error?.let { message ->
            showErrorMessage(Strings.loginValidationDialogTitle, message)
        }
    }

    protected suspend fun validatePasswordField(passwordValue: ObservableOptional<String>): Boolean {
        // When the check fails, the dialog is shown before false is returned, so callers can
        // simply stop.
        val validated = validateFieldFilled(passwordValue, PASSWORD_MIN_LENGTH)
        if (!validated) {
            showErrorMessage(Strings.loginValidationDialogTitle, Strings.loginValidationNoPassword)
        }

        return validated
    }

    companion object {
        const val PASSWORD_MIN_LENGTH = 8
    }
}
