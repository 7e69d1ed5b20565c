/*
 * Builds the account screen as a Compose body that runs with AccountViewModel as receiver, so
 * view-model members are used unqualified. It collects the view model's label flows into Compose
 * state, so the screen recomposes when they emit, and places a top bar and a column of account
 * details and actions inside WrapperLayout. The system back gesture and the top bar's back button
 * both call onBackPressed. Chat, reset-password and delete-account taps go straight to the
 * matching view-model handlers.
 */
package bike.x.ui.layout.profile.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.account.AccountViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBLinkButton
import bike.x.ui.layout.general.WrapperLayout

/**
 * Each collectAsState subscribes for as long as this body stays in composition, and its value is
 * read below. The local mostRecentRideTextLabelText holds the state collected from
 * mostRecentRideLabelText.
 */
internal val accountLayoutContent: @Composable AccountViewModel.() -> Unit = {
    val nameLabelText = nameLabelText.stateFlow.collectAsState()
    val emailLabelText = emailLabelText.stateFlow.collectAsState()
    val phoneLabelText = phoneLabelText.stateFlow.collectAsState()
    val accountCreatedLabelText = accountCreatedLabelText.stateFlow.collectAsState()
    val mostRecentRideTextLabelText = mostRecentRideLabelText.stateFlow.collectAsState()
    val isDeleteAccountButtonVisible =
        isDeleteAccountButtonVisible.stateFlow.collectAsState()

    BackHandler {
        // System back takes the same path as the top bar's back arrow, so both behave alike.
        onBackPressed()
    }

    WrapperLayout(
        topBar = {
            TopBar(
                modifier = Modifier.padding(
                    top = LayoutConstants.paddingLarge.dp,
                    bottom = LayoutConstants.paddingLarge.dp
                ),
                onBackPressed = ::onBackPressed,
                onChatPressed = ::onChatPressed,
                navigationType = AuthNavigationType.Back,
                isChatButtonVisible = isChatButtonVisible,
                color = LocalAppColors.current.onPrimaryColor.composeThemedColor()
            )
        },
        body = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = LayoutConstants.paddingMedium.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Pairs each fixed caption with the current value of its collected label state.
                AccountInfoLayout(
                    nameLabel = nameCaptionText,
                    nameText = nameLabelText.value,
                    emailLabel = emailCaptionText,
                    emailText = emailLabelText.value,
                    phoneLabelText = phoneCaptionText,
                    phoneNumberText = phoneLabelText.value,
                )

                XBLinkButton(
                    text = resetPasswordButtonTitle,
                    onClick = ::onResetPasswordPressed
                )

                // Shows the account creation and most recent ride texts from collected state.
                AccountInfo(
                    creationText = accountCreatedLabelText.value,
                    latestRideText = mostRecentRideTextLabelText.value
                )

                // Zero-height spacers take part in the SpaceBetween arrangement
                Spacer(modifier = Modifier.height(0.dp))
                // With the delete button shown, the column has six children and five equal gaps,
                // so three gaps separate AccountInfo from the delete button and push it toward the
                // bottom.
                Spacer(modifier = Modifier.height(0.dp))

                // When hidden, the column has five children and four gaps, so the remaining items
                // spread out differently.
                if (isDeleteAccountButtonVisible.value) {
                    XBLinkButton(
                        text = deleteButtonText,
                        onClick = ::onDeleteAccountPressed
                    )
                }
            }
        },
        title = title,
        subTitle = text,
    )
}
