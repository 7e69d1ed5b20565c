/*
 * Draws the redirect screen for a RedirectViewModel: a full-screen themed background with a
 * centred column holding a rounded card and, beneath it, a link button. The title and description
 * are collected from the view model's state flows, so the card text recomposes when they change.
 * The button labels are passed in as they are, not collected from a flow. Both buttons hand their
 * taps to view-model methods.
 */
package bike.x.ui.layout.redirect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.redirect.RedirectViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBLinkButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTextButton
import bike.x.ui.common.view.XBTitleText

import com.splendo.kaluga.resources.compose.Composable

/**
 * Both collectAsState calls sit at the top of the lambda, inside composition, where collectAsState
 * must run. Their values are read further down.
 */
val redirectContent: @Composable (RedirectViewModel) -> Unit = { viewModel ->

    val titleState = viewModel.titleText.stateFlow.collectAsState()
    val descriptionState = viewModel.descriptionText.stateFlow.collectAsState()

    Box(modifier = Modifier.fillMaxSize().background(LocalAppColors.current.backgroundColor.composeThemedColor()), contentAlignment = Alignment.TopStart) {
        // The Box aligns its content TopStart, but this Column overrides that with Center, so the
        // card and the link are centred together as one group.
        Column(modifier = Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            NonElevatedRoundedCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = LayoutConstants.paddingMedium.dp),
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // A null contentDescription makes the logo decorative, so accessibility
                    // services skip it.
                    Images.logo.Composable(contentDescription = null, modifier = Modifier.padding(LayoutConstants.paddingHuge.dp))
                    // Chained padding modifiers add up, so both the bottom inset and the
                    // horizontal inset apply. The large horizontal inset keeps the text further in
                    // than the medium inset used for the button.
                    XBTitleText(
                        text = titleState.value,
                        modifier = Modifier
                            .padding(bottom = LayoutConstants.paddingMedium.dp)
                            .padding(horizontal = LayoutConstants.paddingLarge.dp),
                    )
                    XBText(
                        text = descriptionState.value,
                        modifier = Modifier
                            .padding(bottom = LayoutConstants.paddingLarge.dp)
                            .padding(horizontal = LayoutConstants.paddingLarge.dp),
                    )
                    // The method reference passes onRedirectPressed directly as the click handler.
                    XBTextButton(
                        primaryText = viewModel.buttonText,
                        onClick = viewModel::onRedirectPressed,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = LayoutConstants.paddingMedium.dp)
                            .padding(bottom = LayoutConstants.paddingMedium.dp),
                    )
                }
            }
            // CenterHorizontally overrides the column's Start alignment for this child only, so
            // the link sits centred under the card.
            XBLinkButton(
                text = viewModel.companionLoginButtonText,
                onClick = viewModel::onCompanionLoginButtonPressed,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = LayoutConstants.paddingSmall.dp),
            )
        }
    }
}
