/*
 * Renders the email verification screen for a given email address. The public composable creates
 * an EmailVerificationViewModel with alert and HUD builders and the account-routing navigator. It
 * hands that view model to ViewModelComposable together with the layout lambda below. The lambda
 * runs with the view model as receiver, so texts, image layers and chat button visibility are read
 * straight from it. Every user action (back, chat, next, resend) goes back into the same view
 * model, either through small action objects built from this@layout or through a bound method
 * reference.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.authentication.EmailVerificationViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.OnboardingImage
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBLinkButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTextButton
import bike.x.ui.common.view.XBTitleText

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.hud.HUD
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler

@Composable
fun EmailVerificationLayout(email: String, navigator: SelectAccountRoutingNavigator) {
    // storeAndRemember keeps a single view model instance for this screen, so a recomposition does
    // not build a new one and lose its state.
    val viewModel = storeAndRemember {
        EmailVerificationViewModel<ComposeFocusHandler>(email, AlertPresenter.Builder(), HUD.Builder(), navigator)
    }
    // EmailVerificationLayout here resolves to the property below, not to this function, because
    // it is used as a value; it is a composable lambda with the view model as receiver.
    ViewModelComposable(viewModel, EmailVerificationLayout)
}

/**
 * The layout label lets nested lambdas reach the view model as this@layout, since inside Column
 * and the card content the plain this refers to those layout scopes instead.
 */
val EmailVerificationLayout : @Composable EmailVerificationViewModel<ComposeFocusHandler>.() -> Unit = layout@{
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxSize()
    ) {
        // System back presses are routed to the same view model as the top bar back arrow, each
        // through its own action object.
        BackHandler(EmailVerificationBackHandlerAction(this@layout))
        TopBar(
            modifier = Modifier.padding(
                top = LayoutConstants.paddingLarge.dp,
                bottom = LayoutConstants.paddingLarge.dp
            ),
            onBackPressed = EmailVerificationTopBarBackAction(this@layout),
            onChatPressed = EmailVerificationTopBarChatAction(this@layout),
            navigationType = AuthNavigationType.Back,
            isChatButtonVisible = isChatButtonVisible
        )
        NonElevatedRoundedCard(
            modifier = Modifier.padding(start = LayoutConstants.paddingMedium.dp,
                end = LayoutConstants.paddingMedium.dp,
                bottom = LayoutConstants.paddingLarge.dp
            ),
            shape = RoundedCornerShape(LayoutConstants.cornerRadiusLarge.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(bottom = LayoutConstants.paddingMedium.dp)
                    .padding(horizontal = LayoutConstants.paddingMedium.dp)
            ) {
                OnboardingImage(imageLayers, Modifier.align(alignment = Alignment.CenterHorizontally))
                XBTitleText(text = title,
                    modifier = Modifier
                        .padding(horizontal = LayoutConstants.paddingMedium.dp)
                        .padding(bottom = LayoutConstants.paddingMedium.dp))
                XBText(text = text,
                    modifier = Modifier
                        .padding(horizontal = LayoutConstants.paddingMedium.dp)
                        .padding(bottom = LayoutConstants.paddingLarge.dp))
                XBTextButton(
                    primaryText = nextButtonTitle,
                    enabled = true,
                    onClick = EmailVerificationNextAction(this@layout),
                    modifier = Modifier
                        .fillMaxWidth()
                )
            }
        }

        XBText(
            text = resendEmailTitle,
            modifier = Modifier
                .padding(horizontal = LayoutConstants.paddingHuge.dp))
        
        // The two equal weights split the leftover height in half, so the resend link sits
        // vertically centered between the hint text and the bottom of the screen.
        Spacer(Modifier.weight(1f))

        XBLinkButton(text = resendEmailButtonTitle,
            onClick = ::onResendEmailPressed,
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally))

        Spacer(Modifier.weight(1f))
    }
}
