/*
 * Builds the payment setup screen: a full-screen column with a top bar, a card asking the user to
 * set up payment, and a link to postpone it. A SetupPaymentViewModel, built from the chosen plan
 * id and the navigator, supplies the texts, images and click handlers. The layout only reads those
 * values and forwards taps back to the view model. The card composable takes that same view model
 * and collects its title and text flows, so both redraw when they change.
 */
package bike.x.ui.layout.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.payment.SetupPaymentViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.OnboardingImage
import bike.x.ui.common.view.RoundedCard
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.XBLinkButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTitleText
import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.hud.HUD

@Composable
fun SetupPaymentLayout(
    navigator: ParkingSpotRoutingNavigator,
    selectedSubPlanId: String,
    modifier: Modifier = Modifier
) {
    // storeAndRemember keeps one view model for this screen across recompositions, so a later
    // change to selectedSubPlanId or navigator does not rebuild it.
    val setupPaymentViewModel = storeAndRemember {
        SetupPaymentViewModel(
            selectedSubPlanId = selectedSubPlanId,
            alertBuilder = AlertPresenter.Builder(),
            hudBuilder = HUD.Builder(),
            navigator = navigator
        )
    }
    // Inside this lambda the view model is the receiver, which is why this@ViewModelComposable
    // refers to it and its members such as laterButtonTitle can be used unqualified.
    ViewModelComposable(setupPaymentViewModel) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(LocalAppColors.current.backgroundColor.composeThemedColor())
                // Swallows taps so they do not reach the content underneath
                .clickable(false) { },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Back and chat presses go to the view model, and it decides whether the chat button
            // is shown.
            TopBar(
                modifier = Modifier.padding(top = LayoutConstants.paddingLarge.dp, bottom = LayoutConstants.paddingLarge.dp),
                onBackPressed = this@ViewModelComposable::onClosePressed,
                onChatPressed = this@ViewModelComposable::onChatPressed,
                navigationType = AuthNavigationType.Back,
                isChatButtonVisible = isChatButtonVisible
            )
            // The card is passed the view model explicitly because, as a separate composable, it
            // cannot use this lambda's receiver.
            SetupPaymentRoundedCard(this@ViewModelComposable)
            // This spacer and the one below both have weight 1f, so they split the leftover height
            // equally and centre the link button in the space under the card.
            Spacer(modifier = Modifier.weight(1f))
            XBLinkButton(
                onClick = this@ViewModelComposable::onLaterPressed,
                text = laterButtonTitle
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
fun SetupPaymentRoundedCard(viewModel: SetupPaymentViewModel) {
    RoundedCard(
        modifier = Modifier.fillMaxWidth().padding(horizontal = LayoutConstants.paddingMedium.dp)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = LayoutConstants.paddingMedium.dp, vertical = LayoutConstants.paddingMedium.dp)
        ) {
            // Centred on its own, while the texts below stay start-aligned within the column.
            OnboardingImage(
                imageLayers = viewModel.imageLayers,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // collectAsState recomposes the title whenever the flow emits a new value.
            val title by viewModel.title.stateFlow.collectAsState()
            XBTitleText(
                text = title,
                modifier = Modifier
                    .padding(horizontal = LayoutConstants.paddingMedium.dp)
                    .padding(bottom = LayoutConstants.paddingMedium.dp)
            )
            // Same pattern as the title, with larger bottom padding to separate the text from the
            // button.
            val text by viewModel.text.stateFlow.collectAsState()
            XBText(
                text = text,
                modifier = Modifier
                    .padding(horizontal = LayoutConstants.paddingMedium.dp)
                    .padding(bottom = LayoutConstants.paddingLarge.dp)
            )
            // Unlike the title and text, the button label is read once per composition rather than
            // collected as state.
            XBIconTextButton(
                modifier = Modifier.fillMaxWidth(),
                text = viewModel.buttonTitle,
                onClick = viewModel::onSetupPressed,
                icon = Images.tag,
                iconSize = LayoutConstants.iconSizeSmall,
                spacing = LayoutConstants.paddingMedium.dp
            )
        }
    }
}
