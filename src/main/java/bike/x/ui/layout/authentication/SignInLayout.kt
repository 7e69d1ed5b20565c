/*
 * Builds a Compose sign-in screen for a given email. SignInLayout creates one SignInViewModel with
 * its alert, HUD, keyboard and focus helpers, places it in a scrollable full-screen box, and
 * passes it to SignInCard through ViewModelComposable. SignInCard draws the top bar, image, texts,
 * password field, sign-in button and forgot-password link from view model properties. It sends
 * each user action back to a view model method. The card also collects the view model's password
 * and showPassword flows to drive the field's masking and the button's enabled state.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.authentication.SignInViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.clickableNoRipple
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.OnboardingImage
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBIconButton
import bike.x.ui.common.view.XBLinkButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTextButton
import bike.x.ui.common.view.XBTextField
import bike.x.ui.common.view.XBTitleText

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.hud.HUD
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler
import com.splendo.kaluga.keyboard.compose.ComposeKeyboardManager
import com.splendo.kaluga.resources.tinted

@Composable
fun SignInLayout(email: String, navigator: SelectAccountRoutingNavigator) {
    // The handler wraps a requester of its own, which the card attaches to the password field, so
    // focus requests from the view model land on that field.
    val focusHandler = ComposeFocusHandler(FocusRequester())
    // The builder is handed to the view model, which uses it to control the software keyboard.
    val keyboardManagerBuilder = ComposeKeyboardManager.Builder()
    // storeAndRemember keeps one view model across recompositions of this function.
    val viewModel = storeAndRemember {
        SignInViewModel(
            email = email,
            alertBuilder = AlertPresenter.Builder(),
            hudBuilder = HUD.Builder(),
            keyboardManagerBuilder = keyboardManagerBuilder,
            focusHandler = focusHandler,
            navigator = navigator,
        )
    }
    // verticalScroll lets the content scroll when it is taller than the screen. The ripple-free
    // click on the whole box sends taps that no child control handles to onBackgroundPressed.
    Box(
        modifier = Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .clickableNoRipple {
                viewModel.onBackgroundPressed()
            },
    ) {
        // The content lambda gets the view model as its receiver, so `this` here is the same
        // SignInViewModel passed on to SignInCard.
        ViewModelComposable(viewModel) {
            SignInCard(this)
        }
    }
}

@Composable
fun SignInCard(viewModel: SignInViewModel<ComposeFocusHandler>) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The system back gesture and the top bar's back button both call onBackPressed, so the
        // two paths behave the same.
        BackHandler { viewModel.onBackPressed() }
        TopBar(
            modifier = Modifier.padding(
                top = LayoutConstants.paddingLarge.dp,
                bottom = LayoutConstants.paddingLarge.dp,
            ),
            onBackPressed = { viewModel.onBackPressed() },
            onChatPressed = { viewModel.onChatPressed() },
            navigationType = AuthNavigationType.Back,
            isChatButtonVisible = viewModel.isChatButtonVisible,
        )
        NonElevatedRoundedCard(
            modifier = Modifier.padding(horizontal = LayoutConstants.paddingMedium.dp),
            shape = RoundedCornerShape(LayoutConstants.cornerRadiusLarge.dp),
        ) {
            Column(
                Modifier.fillMaxWidth()
                    .padding(horizontal = LayoutConstants.paddingMedium.dp)
                    .padding(bottom = LayoutConstants.paddingMedium.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Only the image is centred. The column aligns its other children to the start
                // edge.
                OnboardingImage(
                    imageLayers = viewModel.imageLayers,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                XBTitleText(
                    text = viewModel.title,
                    modifier = Modifier.padding(
                        start = LayoutConstants.paddingMedium.dp,
                        bottom = LayoutConstants.paddingMedium.dp,
                    ),
                )
                XBText(
                    text = viewModel.text,
                    modifier = Modifier.padding(
                        start = LayoutConstants.paddingMedium.dp,
                        bottom = LayoutConstants.paddingLarge.dp,
                    ),
                )
                // Collecting as state recomposes the field whenever showPassword emits. A true
                // value selects VisualTransformation.None and shows plain text, while false
                // selects PasswordVisualTransformation and masks it.
                val passwordVisible by viewModel.showPassword.stateFlow.collectAsState()
                XBTextField(
                    viewModel.password,
                    modifier = Modifier.fillMaxWidth().focusRequester(viewModel.focusHandler?.focusRequester ?: FocusRequester.Default).padding(
                        bottom = LayoutConstants.paddingLarge.dp,
                    ),
                    placeholder = viewModel.passwordPlaceholder,
                    trailingIcon = {
                        XBIconButton(
                            icon = Images.eye.tinted(LocalAppColors.current.onBackground4),
                            onClick = viewModel::onRevealPasswordPressed,
                        )
                    },
                    keyboardType = KeyboardType.Password,
                    keyboardActions = KeyboardActions { viewModel.onSignInPressed() },
                    visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                )
                // The password is collected separately here so the button re-evaluates on every
                // edit. For example, "" leaves the button disabled and "a" enables it.
                val password by viewModel.password.stateFlow.collectAsState()
                XBTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    primaryText = viewModel.signInButtonTitle,
                    enabled = password.isNotEmpty(),
                    onClick = { viewModel.onSignInPressed() },
                )
            }
        }
        // The link is a child of the outer column, not the card, so it is drawn below the card and
        // is centred horizontally.
        XBLinkButton(
            text = viewModel.forgotPasswordButtonTitle,
            onClick = { viewModel.onForgotPasswordPressed() },
        )
    }
}
