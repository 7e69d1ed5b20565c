/*
 * Screen for the charge-bike step, built around a view model stored for this composable. It
 * switches between the locking instructions and a card showing two labels around an image, with
 * all content coming from the view model. System back goes to the view model in both states.
 */
package bike.x.ui.layout.chargeBike

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.chargeBike.ChargeBikeViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBText
import bike.x.ui.layout.home.bottomBanner.journey.LockingInstructionsLayout

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.resources.compose.Composable

/**
 * Asks the rider to plug the bike into the charger before the journey ends; once the bike reports
 * charging, the view model finishes the journey or opens the damage report.
 */
@Composable
fun ChargeBikeLayout(journeyInfo: JourneyInfo, parkingSpotId: String) {
    // Built from the route arguments with an AlertPresenter.Builder; storeAndRemember holds it for
    // this composable.
    val viewModel = storeAndRemember { ChargeBikeViewModel(journeyInfo, parkingSpotId, AlertPresenter.Builder()) }
    // Inside this block the view model is the receiver, so onBackPressed, title, the labels and
    // image are its members.
    ViewModelComposable(viewModel) {
        // Collected as state, so the screen swaps between the instructions and the card whenever
        // the flag changes.
        val areLockInstructionsVisible by areLockInstructionsVisible.stateFlow.collectAsState()
        // Registered before the branch, so back is handled in both states.
        BackHandler { onBackPressed() }
        if (areLockInstructionsVisible) {
            // Passes the view model's navigator, so navigation from the instructions goes through
            // the same navigator.
            LockingInstructionsLayout(journeyInfo, navigator)
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(LocalAppColors.current.backgroundColor.composeThemedColor()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Uses the back icon, with the title from the view model.
                TopBar(
                    modifier = Modifier.padding(vertical = LayoutConstants.paddingLarge.dp),
                    onBackPressed = ::onBackPressed,
                    onChatPressed = ::onChatPressed,
                    navigationType = AuthNavigationType.Back,
                    isChatButtonVisible = isChatButtonVisible,
                    title = title,
                )
                // The card uses the surface colour instead of its default background, so it stands
                // out from the screen background.
                NonElevatedRoundedCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = LayoutConstants.paddingMedium.dp),
                    backgroundColor = LocalAppColors.current.surfaceColor.composeThemedColor(),
                ) {
                    // spacedBy puts the same large gap between the two labels and the image.
                    Column(
                        modifier = Modifier.padding(LayoutConstants.paddingLarge.dp),
                        verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingLarge.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        XBText(text = labelOne)
                        // size sets both width and height to lockBikeImageHeight, so the image is
                        // drawn in a square; null is passed as its first argument.
                        image.Composable(null, Modifier.size(LayoutConstants.lockBikeImageHeight.dp))
                        XBText(text = labelTwo)
                    }
                }
            }
        }
    }
}
