/*
 * Renders one subscription entry as a Compose row, written as an extension lambda on
 * SubscriptionsRowViewModel. It collects six state flows from the view model, so the row
 * recomposes whenever the subtitle or the cancel, resume or subscribe flags change. The same flags
 * drive both the click on the whole row and the choice of trailing button, with cancel checked
 * before resume and resume before subscribe. A faded divider follows the row when the view model
 * asks for a separator.
 */
package bike.x.ui.layout.profile.subscription

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.subscriptions.SubscriptionsRowViewModel
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.toComposeContentPadding
import bike.x.ui.common.view.XBIconButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTextButton
import bike.x.ui.common.view.roundedCornerShape

import com.splendo.kaluga.resources.tinted

internal object SubscriptionsLayoutSingletons {
    /**
     * The view model is the receiver, so the getters and press handlers below resolve against it
     * without qualification.
     */
    val subscriptionRowContent: @Composable SubscriptionsRowViewModel.() -> Unit = {
        val subTitle by this.getSubtitle().stateFlow.collectAsState()
        val showCancelButton by this.isCancelButtonVisible().stateFlow.collectAsState()
        val subscriptionAcquirable by this.isSubscriptionAcquirable().stateFlow.collectAsState()
        val enabledCancelButton by this.isCancelButtonEnabled().stateFlow.collectAsState()
        val showResumeButton by this.isResumeButtonVisible().stateFlow.collectAsState()
        val enabledResumeButton by this.isResumeButtonEnabled().stateFlow.collectAsState()

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(vertical = LayoutConstants.paddingMedium.dp, horizontal = LayoutConstants.paddingMediumLarge.dp)
                .clickable {
                    // Tapping the row triggers the first available action: cancel, resume, then subscribe
                    if (showCancelButton && enabledCancelButton) {
                        // A cancel button that is shown but disabled does not block the tap;
                        // control falls through to the resume and subscribe checks.
                        onCancelPressed()
                    } else if (showResumeButton && enabledResumeButton) {
                        onResumeSubscriptionPressed()
                    } else if (subscriptionAcquirable) {
                        // If none of the three conditions holds, tapping the row does nothing.
                        onSubscriptionPressed()
                    }
                }
        ) {
            // The column has weight 3 and the cancel button weight 1, so the text gets three
            // quarters of the width. The icon buttons carry no weight, so the column fills
            // whatever space they leave.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(3f)
            ) {
                // Unlike the subtitle, the name is read directly here rather than collected from a
                // flow.
                XBText(
                    text = getName(),
                    textStyle = TextStyles.rowTitle
                )
                XBText(
                    text = subTitle,
                    textStyle = TextStyles.rowText
                )
                // Visibility is checked on each composition rather than collected, so this notice
                // is re-evaluated only when the row recomposes.
                if (isCancelledSubscriptionTextVisible()) {
                    XBText(
                        text = getCancelledSubscriptionText(),
                        textStyle = TextStyles.textErrorSmall
                    )
                }
            }
            when {
                // The branch is chosen on visibility alone. The enabled flag is only passed to the
                // button, so a shown but disabled cancel button still wins over resume.
                showCancelButton -> {
                    XBTextButton(
                        primaryText = getCancelButtonText(),
                        enabled = enabledCancelButton,
                        onClick = ::onCancelPressed,
                        textColor = getCancelButtonTextColor(),
                        backgroundColor = getCancelButtonColor(),
                        modifier = Modifier.clip(
                            shape = roundedCornerShape(LayoutConstants.cornerRadiusMedium.dp)
                        ).height(
                            LayoutConstants.smallButtonHeight.dp
                        )
                            .weight(1f)
                            .align(Alignment.CenterVertically),
                        contentPadding = getCancelButtonContentPadding().toComposeContentPadding()
                    )
                }
                showResumeButton -> {
                    // Resume and subscribe use the same icon and tint. They differ only in the
                    // click handler and the enabled flag.
                    XBIconButton(
                        onClick = ::onResumeSubscriptionPressed,
                        icon = getAcquirableSubscriptionButtonIcon().tinted(getAcquirableSubscriptionIconColor()),
                        enabled = enabledResumeButton
                    )
                }
                else -> {
                    // This is the fallback when neither cancel nor resume is visible. It is
                    // enabled only when the subscription is acquirable, matching the last branch
                    // of the row click.
                    XBIconButton(
                        onClick = ::onSubscriptionPressed,
                        icon = getAcquirableSubscriptionButtonIcon().tinted(getAcquirableSubscriptionIconColor()),
                        enabled = subscriptionAcquirable
                    )
                }
            }
        }

        if (getShouldDrawSeparator()) {
            // The divider is emitted after the Row, not inside it, so its placement depends on the
            // caller's layout. An alpha of 0.5 halves its opacity.
            Divider(modifier = Modifier.alpha(0.5f), color = LocalAppColors.current.onBackground4Color.composeThemedColor())
        }
    }

}
