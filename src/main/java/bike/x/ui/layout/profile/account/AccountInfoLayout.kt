/*
 * Shows a card listing three account fields (name, email and phone), each as a title line above a
 * detail line, with dimmed dividers between them. AccountInfoLayout fixes the card, the field
 * order and the dividers. AccountInfoRow draws one title and detail pair and is reused for each
 * field.
 */
package bike.x.ui.layout.profile.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.roundedCornerShape

/**
 * Labels and values arrive as ready-made strings and are shown as given, with no formatting or
 * checking here.
 */
@Composable
fun AccountInfoLayout(
    nameLabel: String,
    nameText: String,
    emailLabel: String,
    emailText: String,
    phoneLabelText: String,
    phoneNumberText: String
) {

    // Only horizontal padding is set and vertical is zero, so the space above the first row comes
    // from that row's own top padding.
    NonElevatedRoundedCard(
        modifier = Modifier.padding(
            horizontal = LayoutConstants.paddingMedium.dp,
            vertical = 0.dp
        ),
        shape = roundedCornerShape(LayoutConstants.cornerRadiusLarge.dp)
    ){
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start, // Align to the start horizontally
            modifier = Modifier
        ) {
            // Calling the AccountInfoRow composable
            AccountInfoRow(
                title = nameLabel,
                detail = nameText
            )
            // Dividers sit only between rows, giving two dividers for three rows; their color is
            // read from the current app colors during composition and drawn at half opacity.
            Divider(modifier = Modifier.alpha(.5f), color = LocalAppColors.current.onBackground4Color.composeThemedColor())
            AccountInfoRow(
                title = emailLabel,
                detail = emailText
            )
            Divider(modifier = Modifier.alpha(.5f), color = LocalAppColors.current.onBackground4Color.composeThemedColor())
            AccountInfoRow(
                title = phoneLabelText,
                detail = phoneNumberText
            )
        }
    }
}

@Composable
fun AccountInfoRow(
    title: String,
    detail: String
) {
    // Each row fills the width and adds medium top padding; with the Spacer below, every row gets
    // space above and below its text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = LayoutConstants.paddingMedium.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The start padding insets only the text, while the dividers carry no padding of their
        // own.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = LayoutConstants.paddingLarge.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Title text aligned to the start horizontally
            XBText(
                text = title,
            )

            // Detail text aligned to the start horizontally
            XBText(
                text = detail,
                textStyle = TextStyles.textOnBackground4Medium,
            )

            // Bottom spacing lives inside each row, so the last row also keeps this gap before the
            // card's lower edge.
            Spacer(modifier = Modifier.height(LayoutConstants.paddingMediumLarge.dp))
        }

    }

}
