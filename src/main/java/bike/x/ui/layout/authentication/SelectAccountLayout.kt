/*
 * Compose screens for choosing an account during sign-in, all driven by SelectAccountViewModel.
 * The root delegates to AuthenticationLayoutSingletons, which picks the screen to show.
 * SelectAccountLayout draws the email step: an optional top bar, then a card with image, title,
 * text, email field and Next button, then an optional redirect link. User input only calls view
 * model methods. Only isCloseButtonVisible is observed as state; the other values are read as
 * plain properties on each composition.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.authentication.SelectAccountViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.clickableNoRipple
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.OnboardingImage
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBLinkButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTextButton
import bike.x.ui.common.view.XBTextField
import bike.x.ui.common.view.XBTitleText

import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler

/**
 * Shows the screen of the select-account sub-route: verify email, sign in, create account or the
 * email entry.
 */
@Composable
fun SelectAccountRootLayout(viewModel: SelectAccountViewModel<ComposeFocusHandler>) =
    AuthenticationLayoutSingletons.selectAccountRootContent(viewModel)

/**
 * The email entry: Next finds out whether to sign in, create an account or verify the email.
 */
@Composable
fun SelectAccountLayout(viewModel: SelectAccountViewModel<ComposeFocusHandler>) {
    // Collected as state, so the bar appears or disappears when the flag changes.
    val isCloseButtonVisible by viewModel.isCloseButtonVisible.stateFlow.collectAsState()
    // The column scrolls so the card stays reachable when the keyboard is open. A tap on the
    // background goes to onBackgroundPressed, with no ripple.
    Column(
        modifier = Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .clickableNoRipple { viewModel.onBackgroundPressed() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The close button shows only while public parking spots can be seen without an account.
        if (isCloseButtonVisible) {
            // This is registered only in this branch, so while the close button is hidden system
            // back is not intercepted here.
            BackHandler { viewModel.onClosePressed() }
            TopBar(
                modifier = Modifier.padding(
                    top = LayoutConstants.paddingLarge.dp,
                    bottom = LayoutConstants.paddingLarge.dp,
                ),
                onBackPressed = viewModel::onClosePressed,
                onChatPressed = viewModel::onChatPressed,
                navigationType = AuthNavigationType.Close,
                isChatButtonVisible = viewModel.isChatButtonVisible,
            )
        } else {
            // Gives the card a top gap when the bar is hidden.
            Spacer(Modifier.height(LayoutConstants.paddingLarge.dp))
        }
        // Overrides the default shape with a larger corner radius and keeps the default
        // background.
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
                // The image is centred on its own, while the rest of the column is start-aligned.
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
                // Email keyboard with a Done key. Done calls onNextPressed, the same as the
                // button, so both paths lead to the same step.
                XBTextField(
                    viewModel.email,
                    modifier = Modifier.fillMaxWidth().focusRequester(FocusRequester.Default).padding(
                        bottom = LayoutConstants.paddingLarge.dp,
                    ),
                    placeholder = viewModel.emailPlaceholder,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done,
                    keyboardActions = KeyboardActions { viewModel.onNextPressed() },
                )
                // Full width, to match the email field above it.
                XBTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    primaryText = viewModel.nextButtonTitle,
                    onClick = viewModel::onNextPressed,
                )
            }
        }
        // Hybrid variants can also sign in through the submerchant's own app.
        if (viewModel.isRedirectBtnVisible) {
            // The label and the link below are shown together or not at all, according to
            // isRedirectBtnVisible as read during composition.
            XBText(
                text = viewModel.moreLoginOptionsTitle,
                modifier = Modifier.padding(top = LayoutConstants.paddingLarge.dp),
            )
            XBLinkButton(
                text = viewModel.redirectBtnTxt,
                onClick = viewModel::onRedirectPressed,
            )
        }
    }
}
