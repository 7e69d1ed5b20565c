/*
 * Shows a fixed waiting screen while payment setup is pending: a centered card holding a title, a
 * spinner and a message. It takes no parameters and reads no state, so it only changes when the
 * shared strings, styles or spacing constants change.
 */
package bike.x.ui.layout.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.models.Strings
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextAlign
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.RoundedCard
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTitleText

/**
 * Pending state for payment setup.
 */
@Composable
fun PendingPaymentLayout() {
    // The Box fills the screen; TopStart is overridden for the card by its own align(Center)
    // modifier.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Padding follows fillMaxWidth, so the medium inset is taken from within the full width
        // rather than added to it.
        RoundedCard(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(LayoutConstants.paddingMedium.dp),
        ) {
            NonElevatedRoundedCard(
                modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
            ) {
                // spacedBy puts a large gap between each pair of the three children, but none
                // before the first or after the last.
                Column(
                    modifier = Modifier.padding(LayoutConstants.paddingLarge.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingLarge.dp),
                ) {
                    XBTitleText(text = Strings.paymentSetupPendingTitle)
                    // Vertical padding adds to the column gap above and below the spinner, while
                    // zero horizontal padding leaves its width unchanged.
                    CircularProgressIndicator(
                        modifier = Modifier.padding(
                            horizontal = 0.dp,
                            vertical = LayoutConstants.paddingMedium.dp,
                        ),
                    )
                    // copy changes only the alignment, so the shared style object stays
                    // unmodified.
                    XBText(
                        text = Strings.paymentSetupPendingMessage,
                        textStyle = TextStyles.textOnBackground2Large.copy(
                            textAlign = TextAlign.CENTER,
                        ),
                    )
                }
            }
        }
    }
}
