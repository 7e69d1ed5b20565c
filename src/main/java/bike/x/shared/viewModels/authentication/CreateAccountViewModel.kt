/*
 * Drives the create-account screen. The name, phone number and two consent flags are held as
 * observable subjects, and the two consent flags decide whether the create button is enabled. A
 * press checks the name and then the password before passing both to the inherited
 * handleAuthentication. The account is made through userAuthService.createUser with the email this
 * screen was opened with.
 */
package bike.x.shared.viewModels.authentication

import bike.x.shared.models.Strings
import bike.x.shared.models.data.User
import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.resources.Images

import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.ObservableOptional
import com.splendo.kaluga.architecture.observable.subjectOf
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler
import com.splendo.kaluga.resources.TintedImage
import com.splendo.kaluga.resources.tinted

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class CreateAccountViewModel<FH : FocusHandler>(
        override val email: String,
        alertBuilder: BaseAlertPresenter.Builder,
        hudBuilder: BaseHUD.Builder,
        keyboardManagerBuilder: BaseKeyboardManager.Builder<FH>,
        focusHandler: FH,
        navigator: SelectAccountRoutingNavigator,
) : AuthenticateAccountViewModel<FH>(
        email,
        alertBuilder,
        hudBuilder,
        keyboardManagerBuilder,
        focusHandler,
        navigator
) {

    val name = subjectOf("")
    val phoneNumber = subjectOf("")
    val termsAgreed = subjectOf(false)
    val privacyPolicyAgreed = subjectOf(false)

    override val imageLayers: List<TintedImage> = listOf(Images.bikeBlob1.tinted(colors.primary), Images.bikeParts1.tinted(colors.primary))

    val title = Strings.createAccountTitle
    val text = Strings.createAccountSubtitleFormat.format(email)

    val termsAndConditionsMarkDownText = targetStrings.targetString("terms_and_conditions")

    val privacyPolicyMarkDownText = targetStrings.targetString("privacy_policy")

    val namePlaceholder = Strings.createAccountNamePlaceholder

    val passwordPlaceholder: String = Strings.createAccountPasswordPlaceholder
    val phoneNumberPlaceholder = Strings.createAccountPhoneNumberPlaceholder

    val createAccountButtonTitle = Strings.createAccountButtonTitle
    /**
     * True only when both flags are true, so terms agreed with privacy not agreed gives false;
     * observers see false until the combined flow first emits.
     */
    val isCreateAccountButtonEnabled = combine(termsAgreed.stateFlow, privacyPolicyAgreed.stateFlow) { termsAgreed, privacyPolicyAgreed ->
        termsAgreed && privacyPolicyAgreed
    }.toInitializedObservable(false, coroutineScope)

    fun onCreateAccountPressed() {
        // Launched in coroutineScope because the validators and handleAuthentication are
        // suspending calls.
        coroutineScope.launch {
            val nameValue by name
            val passwordValue by password
            // The name is checked first, so an invalid name shows its dialog and the password is
            // never checked.
            if (!validateNameField(nameValue)) return@launch
            if (!validatePasswordField(passwordValue)) return@launch
            // The order matters: authenticate reads index 0 as the name and index 1 as the
            // password.
            handleAuthentication(arrayOf(
                    nameValue,
                    passwordValue
            ))
        }
    }

    /**
     * Fewer than two fields would throw an index error here.
     */
    override suspend fun authenticate(email: String, vararg fields: String): User? = userAuthService.createUser(fields[0], email, fields[1])

    /**
     * apply returns the Boolean unchanged and only adds the error dialog when it is false.
     */
    private suspend fun validateNameField(nameValue: ObservableOptional<String>): Boolean = validateFieldFilled(nameValue, NAME_MIN_LENGTH).apply {
        if (!this) {
            showErrorMessage(Strings.loginValidationDialogTitle, Strings.loginValidationNoName)
        }
    }

    companion object {
        private const val NAME_MIN_LENGTH = 1
    }
}
