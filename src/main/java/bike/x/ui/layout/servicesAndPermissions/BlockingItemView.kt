/*
 * Jetpack Compose UI that shows a blocking item: an 80 dp image beside a heading and a
 * description, optionally inside a card with a button below. BlockingItemView draws only the
 * image-and-text layout. BlockingItemViewWithAction wraps it in a full-width, surface-coloured
 * card and adds an icon button whose click handler and enabled state come from the caller. Only
 * the second function accepts a caller modifier.
 */
package bike.x.ui.layout.servicesAndPermissions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBHeadingText
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.XBText
import com.splendo.kaluga.resources.KalugaImage
import com.splendo.kaluga.resources.compose.Composable

/**
 * Takes no modifier, so its own padding is fixed and a caller can only size it through the parent
 * layout.
 */
@Composable
fun BlockingItemView(
    title: String,
    description: String,
    imagePlaceholder: KalugaImage,
) {
    Column(
        modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.padding(
                start = LayoutConstants.paddingLarge.dp,
                top = LayoutConstants.paddingLarge.dp,
                end = LayoutConstants.paddingLarge.dp,
                bottom = LayoutConstants.paddingMedium.dp,
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No content description is passed, so the title and description beside the image are
            // its readable content.
            imagePlaceholder.Composable(
                contentDescription = null,
                modifier =
                    Modifier
                        .padding(end = LayoutConstants.paddingLarge.dp)
                        .size(80.dp),
            )
            // spacedBy inserts paddingSmall only between the heading and the description, not
            // before or after them.
            Column(
                verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                XBHeadingText(
                    text = title,
                )
                XBText(
                    text = description,
                    textStyle = TextStyles.textOnBackground3Medium,
                )
            }
        }
    }
}

@Composable
internal fun BlockingItemViewWithAction(
    title: String,
    description: String,
    imagePlaceholder: KalugaImage,
    buttonTitle: String,
    buttonIcon: KalugaImage,
    onButtonPressed: () -> Unit,
    isButtonEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first and fillMaxWidth is chained after it, so the card always
    // requests the full available width.
    NonElevatedRoundedCard(
        modifier = modifier.fillMaxWidth(),
        backgroundColor = LocalAppColors.current.surfaceColor.composeThemedColor(),
    ) {
        // This padding stacks with BlockingItemView's own outer paddingSmall. The button is inset
        // by paddingSmall, while the image sits paddingSmall twice plus paddingLarge from the
        // card's start edge.
        Column(
            modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BlockingItemView(
                title = title,
                description = description,
                imagePlaceholder = imagePlaceholder,
            )

            // Colours are read from LocalAppColors during composition, so they follow the current
            // theme.
            XBIconTextButton(
                text = buttonTitle,
                onClick = onButtonPressed,
                enabled = isButtonEnabled,
                icon = buttonIcon,
                iconSize = LayoutConstants.iconSizeMedium,
                iconColor = LocalAppColors.current.onPrimary,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
