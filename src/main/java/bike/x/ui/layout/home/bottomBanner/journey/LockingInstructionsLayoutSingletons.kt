/*
 * Draws the full-screen locking instructions screen for a LockBikeViewModel as a composable
 * lambda. Animation and message text come from the view model's state flows, so those parts
 * recompose when new values arrive. Title, chat visibility, animation color and verify text are
 * read straight from the view model. A top bar with a close action sits above a centered column
 * holding the optional animation and two text blocks.
 */
package bike.x.ui.layout.home.bottomBanner.journey

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextAlign
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.journey.LockBikeViewModel
import bike.x.ui.common.animation.LockInstructionsAnimation
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBText

internal val lockingInstructionsLambda: @Composable (LockBikeViewModel) -> Unit = { viewModel ->
    val animationState = viewModel.animation.stateFlow.collectAsState()
    val textState = viewModel.text.stateFlow.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.primaryColor.composeThemedColor()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With the Close navigation type, the top bar's back callback is routed to onClosePressed,
        // so dismissing the screen runs the close handler.
        TopBar(
            modifier = Modifier.padding(
                vertical = LayoutConstants.paddingLarge.dp
            ),
            title = viewModel.title,
            onBackPressed = viewModel::onClosePressed,
            onChatPressed = viewModel::onChatPressed,
            navigationType = AuthNavigationType.Close,
            isChatButtonVisible = viewModel.isChatButtonVisible,
            color = LocalAppColors.current.onPrimaryColor.composeThemedColor()
        )
        // actual instructions view here
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // While the animation flow holds null, no animation is drawn, but both texts still
            // render.
            animationState.value?.let {
                LockInstructionsAnimation(it, viewModel.animationColor)
            }
            val textStyle = TextStyles.textOnPrimary.copy(textAlign = TextAlign.CENTER)
            // Both texts share this horizontal padding and add their own top gap. If paddingHuge
            // were 24, the first text would sit 48dp below the animation and the second 24dp below
            // the first.
            val textModifier = Modifier.padding(horizontal = LayoutConstants.paddingHuge.dp)
            XBText(
                text = textState.value,
                modifier = textModifier.padding(top = LayoutConstants.paddingHuge.dp * 2),
                textStyle = textStyle
            )
            // The verify text is read directly from the view model rather than collected from a
            // flow.
            XBText(
                text = viewModel.verifyText,
                modifier = textModifier.padding(top = LayoutConstants.paddingHuge.dp),
                textStyle = textStyle
            )
        }
    }
}
