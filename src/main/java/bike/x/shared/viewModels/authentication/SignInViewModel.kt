/*
 * Drives a sign-in screen for one email address, providing tinted artwork layers and display
 * strings and running button actions as coroutines on the inherited coroutineScope. Sign-in reads
 * the inherited password, checks it with validatePasswordField and only then passes it to
 * handleAuthentication, whose work reaches the authenticate override here. Forgot-password shows a
 * two-action alert whose reset action calls resetPassword while a HUD is shown.
 */
package bike.x.shared.viewModels.authentication

import bike.x.shared.models.Strings
import bike.x.shared.models.data.User
import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.resources.Images
import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.hud.build
import com.splendo.kaluga.hud.presentDuring
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler
import com.splendo.kaluga.resources.tinted
import kotlinx.coroutines.launch

class SignInViewModel<FH : FocusHandler>(
    email: String,
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder,
    keyboardManagerBuilder: BaseKeyboardManager.Builder<FH>,
    focusHandler: FH,
    navigator: SelectAccountRoutingNavigator
) : AuthenticateAccountViewModel<FH>(email, alertBuilder, hudBuilder, keyboardManagerBuilder, focusHandler, navigator) {

    override val imageLayers = listOf(
        Images.bikeBlob1.tinted(colors.primary),
        Images.bikeBlob2.tinted(colors.primary),
        Images.bikeBlob3.tinted(colors.primary),
        Images.bikeBlob4.tinted(colors.primary),
        Images.bikeParts1.tinted(colors.primary),
        Images.bikeParts2a.tinted(colors.primary),
        Images.bikeParts2b.tinted(colors.black),
        Images.bikeParts3.tinted(colors.black),
        Images.bikeParts4.tinted(colors.black),
    )

    val title = Strings.signInTitle
    /**
     * The email is formatted into the subtitle once, when the view model is built.
     */
    val text = Strings.signInSubtitleFormat.format(email)
    val passwordPlaceholder = Strings.signInPasswordPlaceholder

    val signInButtonTitle = Strings.signInButtonTitle
    val forgotPasswordButtonTitle = Strings.resetPasswordLink

    fun onForgotPasswordPressed() {
        alertBuilder.buildAlert(coroutineScope) {
            setTitle(Strings.resetPasswordTitle)

            addActions(
                Alert.Action(
                    title = Strings.resetPasswordButton,
                    style = Alert.Action.Style.DEFAULT,
                    action = {
                        coroutineScope.launch {
                            resetPassword()
                        }
                    }
                ),

                Alert.Action(
                    title = Strings.dialogButtonCancel,
                    style = Alert.Action.Style.CANCEL,
                    action = {
                        // Do nothing
                    }),
            )
        }.showAsync { }
    }

    fun onSignInPressed() {
        coroutineScope.launch {
            // The delegated read takes the password's value at the moment the launched coroutine
            // runs.
            val passwordValue by password

            if (validatePasswordField(passwordValue)){
                // The array holds exactly one entry, which authenticate reads back as fields[0].
                handleAuthentication(arrayOf(passwordValue))
            }
        }
    }

    override suspend fun authenticate(email: String, vararg fields: String): User? =
        userAuthService.signIn(email, fields[0])

    private suspend fun resetPassword() {
        // presentDuring keeps the HUD visible while the reset call runs.
        hudBuilder.build(coroutineScope).presentDuring {
            userAuthService.resetPassword(email)
        }
    }
}
