/*
 * Renders the terms-and-conditions screen from a TermsAndConditionsViewModel: a themed full-screen
 * background holding a padded rounded card, with the model's title, body text and two switch rows
 * above a continue button. The switches get the model's termsAgreed and privacyPolicyAgreed
 * holders. The button's enabled flag comes from the model's isContinueButtonEnabled flow, so the
 * model decides when continuing is allowed, and a press calls onContinuePressed.
 */
package bike.x.ui.layout.termsAndConditions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.termsAndConditions.TermsAndConditionsViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.roundedCornerShape
import bike.x.ui.common.view.XBTextButton
import bike.x.ui.common.view.XBSwitchWithText
import bike.x.ui.common.view.XBHeadingText
import bike.x.ui.common.view.XBText

@Composable
internal fun TermsAndConditionsContent(
    model: TermsAndConditionsViewModel,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.backgroundColor.composeThemedColor()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NonElevatedRoundedCard(
            modifier = Modifier
                .fillMaxSize()
                .padding(LayoutConstants.paddingLarge.dp),
            shape = roundedCornerShape(LayoutConstants.cornerRadiusLarge.dp),
        ) {
            Column(modifier = Modifier.padding(LayoutConstants.paddingMedium.dp)) {
                // This column adds large padding inside the medium outer padding and puts the same
                // huge gap between the heading, the text and each switch row.
                Column(
                    modifier = Modifier.padding(LayoutConstants.paddingLarge.dp),
                    verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingHuge.dp),
                ) {
                    XBHeadingText(model.title)
                    XBText(
                        model.text,
                    )
                    // The model's holder is passed as it is, not a value read from it, so the
                    // switch works through whatever the model exposes.
                    XBSwitchWithText(
                        text = model.termsAndConditionsMarkDownText,
                        switchState = model.termsAgreed,
                    )
                    XBSwitchWithText(
                        text = model.privacyPolicyMarkDownText,
                        switchState = model.privacyPolicyAgreed,
                    )
                }

                // The weighted spacer takes the column's leftover height, which pushes the button
                // below the switches to the bottom of the card.
                Spacer(modifier = Modifier.weight(1f))
                XBTextButton(
                    primaryText = model.continueButtonTitle,
                    enabled = model.isContinueButtonEnabled.stateFlow.collectAsState().value,
                    onClick = model::onContinuePressed,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
