/*
 * Shows a caller-supplied message beside an info icon, tinted to match the text colour, in a
 * full-width rounded card with a themed background.
 */
package bike.x.ui.layout.home.bottomBanner.parkingSpot

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextAlign
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.RoundedCard
import bike.x.ui.common.view.XBText
import com.splendo.kaluga.resources.compose.Composable
import com.splendo.kaluga.resources.tinted

@Composable
fun NoParkingSpotLayout(
    toastLabelText: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes only on the card, with fillMaxWidth added. The inner Row starts
    // from a fresh Modifier, so caller padding or sizing never reaches the icon or text.
    RoundedCard(modifier = modifier.fillMaxWidth()) {
        // Children sit at the top by default, but the icon overrides this with CenterVertically.
        // It therefore centres against the text's height when the message wraps onto several
        // lines.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalAppColors.current.backgroundColor.composeThemedColor())
        ) {

            // The tint uses onBackground2Color, the same colour family as the
            // textOnBackground2Medium style below.
            Images.info.tinted(
                LocalAppColors.current.onBackground2Color.color
            ).Composable(
                null,

                modifier = Modifier
                    .padding(start = LayoutConstants.paddingHuge.dp)
                    .size(
                        LayoutConstants.iconSizeLarge.width.dp,
                        LayoutConstants.iconSizeLarge.height.dp
                    )
                    .align(Alignment.CenterVertically)

            )

            // The text has no weight, so it takes its natural width. CENTER alignment mostly
            // affects wrapped multi-line messages.
            XBText(
                text = toastLabelText,
                textStyle = TextStyles.textOnBackground2Medium.copy(
                    textAlign = TextAlign.CENTER
                ),
                modifier = Modifier
                    .padding(end = LayoutConstants.paddingHuge.dp)
                    .padding(start = LayoutConstants.paddingLarge.dp)
                    .padding(vertical = LayoutConstants.paddingMedium.dp)
            )
        }
    }
}
