/*
 * View model for an email verification screen. It exposes the screen's texts, with the body
 * formatted around the given email, and a stack of tinted images. The Next action refreshes the
 * user through the auth service while a HUD is shown. If the email is verified, it moves the
 * parent navigator to the home root; otherwise it shows an error alert. Resend asks the service to
 * send the verification email again.
 */
package bike.x.shared.viewModels.authentication

import bike.x.shared.models.Strings
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.safeInject

import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.hud.build
import com.splendo.kaluga.hud.presentDuring
import com.splendo.kaluga.keyboard.FocusHandler
import com.splendo.kaluga.logging.debug
import com.splendo.kaluga.resources.TintedImage
import com.splendo.kaluga.resources.tinted

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

class EmailVerificationViewModel<FH : FocusHandler>(
    email: String,
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder,
    navigator: SelectAccountRoutingNavigator,
) : AbstractAccountViewModel<FH>(alertBuilder, hudBuilder, navigator = navigator),
    KoinComponent {

    /**
     * Delegated property, so the service comes from safeInject rather than from the constructor.
     */
    private val authService: UserAuthService by safeInject<UserAuthService>()


    /**
     * The blobs and the first two part layers use the primary color; the last three parts are
     * tinted black.
     */
    override val imageLayers: List<TintedImage> = listOf(
        Images.bikeBlob1.tinted(colors.primary),
        Images.bikeBlob2.tinted(colors.primary),
        Images.bikeBlob3.tinted(colors.primary),
        Images.bikeBlob4.tinted(colors.primary),
        Images.bikeParts1.tinted(colors.primary),
        Images.bikeParts2a.tinted(colors.primary),
        Images.bikeParts2b.tinted(colors.black),
        Images.bikeParts3.tinted(colors.black),
        Images.bikeParts4.tinted(colors.black)
    )

    val title = Strings.verifyEmailTitle
    /**
     * The email passed to the constructor is substituted into the subtitle format string.
     */
    val text = Strings.verifyEmailSubtitleFormat.format(email)
    val nextButtonTitle = Strings.verifyEmailButtonTitle
    val resendEmailTitle = Strings.verifyEmailResendEmailTitle
    val resendEmailButtonTitle = Strings.verifyEmailResendEmailButtonTitle

    fun onNextPressed() {
        coroutineScope.launch {
            // The HUD block yields an error message when the email is still unverified
            hudBuilder.build(coroutineScope).presentDuring {
                // Refreshing first lets the following check read the user's updated verification
                // state.
                authService.refreshUser()
                debug("Is email verified: ${authService.isEmailVerified}")
                if (authService.isEmailVerified) {
                    navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.Root)
                    // A null result means no error; if parent is null, nothing navigates and no
                    // alert appears.
                    null
                } else {
                    Strings.verifyEmailNotVerified
                }
            }?.let {
                // Runs only when the HUD block returned a message, which happens only for an
                // unverified email.
                showErrorMessage(Strings.verifyEmailTitle, Strings.verifyEmailNotVerified)
            }
        }
    }

    fun onResendEmailPressed() {
        coroutineScope.launch {
            // Launched without a HUD or any result shown to the user.
            authService.sendEmailVerification()
        }
    }
}
