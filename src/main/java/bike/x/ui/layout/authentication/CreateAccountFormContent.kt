/*
 * Renders the account-creation form as one vertically spaced column: image, title, body text,
 * name, password and phone fields, two agreement switches and a create button, all bound to a
 * CreateAccountViewModel. Most content is read straight from the model. The showPassword and
 * isCreateAccountButtonEnabled flows are collected as Compose state, so password masking and
 * button enabling recompose when they change. Background taps, keyboard actions and the button
 * press all call back into the model, either directly or through small callable action classes.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.authentication.CreateAccountViewModel
import bike.x.ui.common.util.clickableNoRipple
import bike.x.ui.common.view.OnboardingImage
import bike.x.ui.common.view.XBSwitchWithText
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTextButton
import bike.x.ui.common.view.XBTextField
import bike.x.ui.common.view.XBTitleText

import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler

@Composable
internal fun CreateAccountFormContent(
    model: CreateAccountViewModel<ComposeFocusHandler>,
) {
    // Horizontal and bottom padding are applied as separate steps, both paddingMedium. A tap
    // anywhere in the column that no child consumes calls onBackgroundPressed, with no ripple
    // shown.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LayoutConstants.paddingMedium.dp)
            .padding(bottom = LayoutConstants.paddingMedium.dp)
            .clickableNoRipple { model.onBackgroundPressed() },
        verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingLarge.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Centred on its own, overriding the column's Start alignment for this child only.
        OnboardingImage(
            imageLayers = model.imageLayers,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        XBTitleText(
            text = model.title,
            modifier = Modifier.padding(start = LayoutConstants.paddingMedium.dp),
        )
        XBText(
            text = model.text,
            modifier = Modifier.padding(horizontal = LayoutConstants.paddingMedium.dp),
        )
        // Collected as state so the password field below recomposes when it changes: true shows
        // the plain text, false masks it with PasswordVisualTransformation.
        val passwordVisible = model.showPassword.stateFlow.collectAsState()
        // Captured once per composition. The name and password keyboard actions use it to clear
        // focus on any IME action, even though ImeAction.Next is requested.
        val manager = LocalFocusManager.current
        XBTextField(
            value = model.name,
            modifier = Modifier.fillMaxWidth(),
            placeholder = model.namePlaceholder,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
            keyboardActions = KeyboardActions(
                onAny = { manager.clearFocus() },
            ),
        )
        // Attached to the focus handler's requester, so focus requests from the view model reach
        // this field.
        XBTextField(
            value = model.password,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(model.focusHandler?.focusRequester ?: FocusRequester.Default),
            placeholder = model.passwordPlaceholder,
            trailingIcon = {
                PasswordFieldContent(model = model)
            },
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next,
            keyboardActions = KeyboardActions(
                onAny = { manager.clearFocus() },
            ),
            visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
        )
        // Collected here because both the phone field's keyboard action and the create button read
        // it. The action reads .value when it fires, so it sees the latest state rather than the
        // value at composition.
        val isCreateButtonEnabled = model.isCreateAccountButtonEnabled.stateFlow.collectAsState()
        XBTextField(
            value = model.phoneNumber,
            modifier = Modifier.fillMaxWidth(),
            placeholder = model.phoneNumberPlaceholder,
            keyboardType = KeyboardType.Number,
            keyboardActions = KeyboardActions(
                onAny = {
                    if (isCreateButtonEnabled.value) {
                        // HideKeyboardAction simply forwards to model.hideKeyboard. While the
                        // button is disabled, any IME action on the phone field does nothing.
                        HideKeyboardAction(model).invoke()
                    }
                },
            ),
        )
        // Each switch writes to the model's own agreement state, termsAgreed here and
        // privacyPolicyAgreed below.
        XBSwitchWithText(
            text = model.termsAndConditionsMarkDownText,
            switchState = model.termsAgreed,
        )
        XBSwitchWithText(
            text = model.privacyPolicyMarkDownText,
            switchState = model.privacyPolicyAgreed,
        )
        // The click is handled by a CreateAccountButtonAction built around the model. Taps reach
        // it only while the collected enabled state is true.
        XBTextButton(
            modifier = Modifier.fillMaxWidth(),
            primaryText = model.createAccountButtonTitle,
            enabled = isCreateButtonEnabled.value,
            onClick = CreateAccountButtonAction(model),
        )
    }
}
