/*
 * Renders a list of profile options as one rounded card. ProfileOptionsLayout stacks one
 * ProfileSettingsRow per option in list order, with faded dividers between rows. Each row shows
 * the option's icon and title, and a disclosure button at the far end. Tapping the row or the
 * button calls the same onClick of that option.
 */
package bike.x.ui.layout.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.profile.ProfileOption
import bike.x.ui.common.util.clickableNoRipple
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBIconButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.roundedCornerShape

import com.splendo.kaluga.resources.compose.Composable
import com.splendo.kaluga.resources.tinted

/**
 * An empty list still draws the card, holding only the column's small top and bottom padding.
 */
@Composable
internal fun ProfileOptionsLayout(profileOptions: List<ProfileOption>) {

    NonElevatedRoundedCard(
        modifier = Modifier.padding(horizontal = LayoutConstants.paddingMedium.dp),
        shape = roundedCornerShape(LayoutConstants.cornerRadiusLarge.dp)
    ) {
        Column(
            modifier = Modifier.padding(top = LayoutConstants.paddingSmall.dp, bottom = LayoutConstants.paddingSmall.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            profileOptions.forEachIndexed { index, option ->
                // Row
                ProfileSettingsRow(option)

                // Draws dividers only between rows. With 3 options, indices 0 and 1 get a divider
                // and index 2 gets none, so the last row has no trailing line. The divider uses
                // the same paddingHuge start inset as the rows, so it lines up with the icons.
                if (index < profileOptions.size - 1) {
                    // Divider
                    Divider(
                        modifier = Modifier
                            .padding(start = LayoutConstants.paddingHuge.dp)
                            .alpha(0.5f),
                        color = LocalAppColors.current.onBackground4Color.composeThemedColor()
                    )
                }
            }
        }
    }
}

@Composable
internal fun ProfileSettingsRow(item: ProfileOption) {
    // The whole row and the disclosure button both call item.onClick, so either target runs the
    // same action.
    Row(
        modifier = Modifier
            .padding(start = LayoutConstants.paddingHuge.dp)
            .padding(end = LayoutConstants.paddingLarge.dp)
            .fillMaxWidth()
            .clickableNoRipple {
                // clickableNoRipple makes the full row width tappable without showing a ripple.
                item.onClick()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Icon
        item.icon.Composable(
            contentDescription = null,
            modifier = Modifier.size(
                LayoutConstants.iconSizeLarge.width.dp,
                LayoutConstants.iconSizeLarge.height.dp
            )
        )

        // Option text
        XBText(
            text = item.title,
            modifier = Modifier.padding(start = LayoutConstants.paddingLarge.dp)
        )

        // The weighted spacer takes all remaining width and pushes the disclosure button to the
        // end edge, whatever the title's length.
        Spacer(Modifier.weight(1f))

        // Disclosure button
        XBIconButton(
            icon = Images.disclosure.tinted(LocalAppColors.current.onBackground4),
            onClick = item.onClick
        )
    }
}
