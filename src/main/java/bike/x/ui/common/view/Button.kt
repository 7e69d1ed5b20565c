package bike.x.ui.common.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import bike.x.R
import bike.x.shared.models.view.ButtonView
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.Dimens
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.toComposeTextStyle
import com.splendo.kaluga.resources.KalugaImage
import com.splendo.kaluga.resources.TintedImage
import com.splendo.kaluga.resources.compose.Composable
import com.splendo.kaluga.resources.tinted

@Composable
fun ToolbarButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    badge: Int? = null,
    @DrawableRes iconResId: Int
) {
    // The Box lets the badge overlay the button's top-end corner instead of being laid out beside
    // it.
    Box {
        // Zero content padding lets the large icon fill the fixed medium button size without being
        // squeezed by Material's default padding.
        Button(
            onClick = onClick,
            modifier = modifier
                .border(BorderStroke(0.dp, androidx.compose.ui.graphics.Color.Transparent))
                .size(
                    LayoutConstants.iconButtonSizeMedium.width.dp,
                    LayoutConstants.iconButtonSizeMedium.height.dp
                ),
            enabled = enabled,
            shape = roundedCornerShape(LayoutConstants.cornerRadiusMedium.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = LocalAppColors.current.surfaceColor.composeThemedColor()
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The tint is reapplied on every draw, so the drawable's own colours are replaced by
            // onBackgroundColor.
            Image(
                painter = painterResource(id = iconResId),
                contentDescription = "profile",
                modifier = Modifier.size(
                    LayoutConstants.iconSizeLarge.width.dp,
                    LayoutConstants.iconSizeLarge.height.dp,
                ),
                colorFilter = ColorFilter.tint(LocalAppColors.current.onBackgroundColor.composeThemedColor()),
            )
        }
        // A null badge draws nothing, while 0 still shows a "0" bubble, so callers hide the badge
        // by passing null.
        badge?.let {
            // The minimum width keeps a one-digit badge round; longer numbers widen it into a pill
            // shape within the circle clip.
            Text(
                text = it.toString(),
                modifier =
                Modifier
                    .defaultMinSize(minWidth = Dimens.big())
                    .clip(CircleShape)
                    .background(LocalAppColors.current.errorColor.composeThemedColor())
                    .align(Alignment.TopEnd),
                style =
                TextStyle(
                    color = LocalAppColors.current.onErrorColor.composeThemedColor(),
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

@Composable
fun PersonalAccountSignInButton(
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    onClick: () -> Unit,
    @DrawableRes resId: Int
) {
    // The click is wrapped in a new lambda on each recomposition rather than passing onClick
    // directly.
    IconButton(onClick = { onClick() }, modifier = modifier) {
        // here res is a @DrawableRes Int
        Image(painterResource(resId), contentDescription, contentScale = ContentScale.Fit)
    }
}

@Composable
fun ButtonView.toComposable(modifier: Modifier = Modifier) {
    // Full width and a minimum height mean a long label or a large icon grows the button instead
    // of being clipped; zero content padding leaves spacing to the Row's spacedBy gap.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = LayoutConstants.defaultButtonHeightAndroid.dp),
        enabled = this.isEnabled,
        shape = RoundedCornerShape(LayoutConstants.cornerRadiusSmall.dp),
        colors =
        ButtonDefaults.buttonColors(
            backgroundColor = Color(this.backgroundColor),
            disabledBackgroundColor = Color(LocalAppColors.current.background)
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The Row draws the icon before the text; if both are null the button is empty but still
        // clickable when enabled.
        Row(
            horizontalArrangement = Arrangement.spacedBy(LayoutConstants.paddingMedium.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon
            icon?.let { imageSource ->
                iconTint?.let { tint ->
                    Composable(
                        imageSource.tinted(tint),
                        modifier =
                        Modifier.size(
                            LayoutConstants.iconSizeMedium.width.dp,
                            LayoutConstants.iconSizeMedium.height.dp
                        )
                    )
                }
                    ?: Composable(
                        imageSource,
                        modifier =
                        Modifier.size(
                            LayoutConstants.iconSizeMedium.width.dp,
                            LayoutConstants.iconSizeMedium.height.dp
                        )
                    )
            }

            // Text
            text?.let {
                // When the view is disabled, textColor is ignored and a fixed secondary style is
                // used, so a caller cannot restyle disabled text through ButtonView.
                Text(
                    text = it,
                    style = if (isEnabled) {
                        TextStyles
                            .buttonDefault
                            .copy(color = textColor)
                            .toComposeTextStyle()
                    } else {
                        TextStyles
                            .textOnBackground3Medium
                            .toComposeTextStyle()
                    }
                )
            }
        }
    }
}

/**
 * Icon text button with customizable parameters.
 * Use this component when you need to display a button with both text and icon.
 *
 * @param modifier Modifier for the root button element
 * @param text Button text or null if not needed
 * @param onClick Callback for button click
 * @param icon Icon image that should always be displayed
 *
 * // Icon size and color
 * @param iconSize Size for the icon, defaults to iconSizeMedium
 * @param iconColor Color for the icon, defaults to onPrimary
 * @param spacing Space between text and icon, defaults to paddingSmall
 *
 * // Button states
 * @param enabled Whether the button is enabled
 *
 * // Button styling
 * @param elevation Button elevation, defaults to standard elevation
 * @param backgroundColor Color for enabled button background (primary by default)
 * @param shape Button shape, defaults to rounded corners based on consts
 */
@Composable
fun XBIconTextButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    onClick: () -> Unit,
    enabled: Boolean = true,
    textColor: Int = LocalAppColors.current.onPrimary,
    icon: KalugaImage?,
    iconSize: LayoutConstants.Size = LayoutConstants.iconSizeMedium,
    iconColor: Int = LocalAppColors.current.onPrimary,
    spacing: Dp = LayoutConstants.paddingSmall.dp,
    elevation: ButtonElevation? = ButtonDefaults.elevation(),

    backgroundColor: Int = LocalAppColors.current.primary,
    disabledBackgroundColor: Int = LocalAppColors.current.background,
    shape: Shape = RoundedCornerShape(LayoutConstants.textButtonCornerRadius.dp)
) {
    // The default shape here uses textButtonCornerRadius, not the cornerRadiusSmall default of
    // XBBaseButton, so icon-text buttons can have different corners from text buttons.
    XBBaseButton(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        elevation = elevation,
        shape = shape,
        backgroundColor = backgroundColor,
        disabledBackgroundColor = disabledBackgroundColor,
        content = {
            val style = if (enabled) {
                TextStyles.textOnPrimary.copy(color = textColor)
            } else {
                // When disabled, both the text and the icon switch to onBackground3, overriding
                // any textColor or iconColor the caller passed.
                TextStyles.textOnPrimary.copy(color = LocalAppColors.current.onBackground3)
            }
            // Content with text and icon
            XBIconText(
                text = text,
                textStyle = style,
                icon = icon,
                iconSize = iconSize,
                iconColor = if (enabled) iconColor else LocalAppColors.current.onBackground3,
                iconSpacing = spacing
            )
        }
    )
}

/**
 * Text-only button with two lines of text support and optional disabled state.
 * Use this component when you need a button with primary and optional secondary text.
 *
 * @param modifier Modifier for the button
 * @param primaryText Main button text
 * @param secondaryText Optional secondary text displayed below primary text
 * @param enabled Whether the button is enabled
 * @param onClick Callback for button click
 * @param textColor Color for the button text (uses default primary text if not provided)
 * @param backgroundColor Color for button background (primary by default)
 * @param contentPadding Padding for the button content
 */
@Composable
fun XBTextButton(
    modifier: Modifier = Modifier,
    primaryText: String,
    secondaryText: String? = null,
    enabled: Boolean = true,
    onClick: () -> Unit,
    textColor: Int? = null,
    backgroundColor: Int = LocalAppColors.current.primary,
    disabledBackgroundColor: Int = LocalAppColors.current.background,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    XBBaseButton(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        backgroundColor = backgroundColor,
        disabledBackgroundColor = disabledBackgroundColor,
        contentPadding = contentPadding,
        content = {
            val style = if (enabled) {
                // A null textColor keeps the colour already in textOnPrimary; a given one
                // overrides only the colour and leaves the rest of the style unchanged.
                if (textColor != null) {
                    TextStyles.textOnPrimary.copy(color = textColor)
                } else {
                    TextStyles.textOnPrimary
                }
            } else {
                // When disabled, textColor is ignored so every disabled text button shares the
                // same muted look.
                TextStyles.textOnPrimary.copy(color = LocalAppColors.current.onBackground3)
            }

            // Primary and secondary Text content - always centered
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Primary text
                Text(
                    text = primaryText,
                    style = style.toComposeTextStyle()
                )

                // Secondary text if visible
                if (!secondaryText.isNullOrEmpty()) {
                    // An empty string is treated like null here, so no blank second line is added
                    // to the height.
                    Text(
                        text = secondaryText,
                        style = TextStyles.buttonSubtitle.toComposeTextStyle()
                    )
                }
            }
        }
    )
}

/**
 * Icon-only button.
 */
@Composable
fun XBIconButton(
    icon: TintedImage,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    // The tap target takes the medium icon-button size while the icon inside uses the large icon
    // size.
    IconButton(
        onClick = onClick,
        modifier =
        modifier.size(
            LayoutConstants.iconButtonSizeMedium.width.dp,
            LayoutConstants.iconButtonSizeMedium.height.dp
        ),
        enabled = enabled
    ) {
        Composable(
            icon,
            modifier =
            Modifier.size(
                LayoutConstants.iconSizeLarge.width.dp,
                LayoutConstants.iconSizeLarge.height.dp
            )
        )
    }
}

/**
 * Simple button that looks like a link (no background)
 */
@Composable
fun XBLinkButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    textStyle: bike.x.shared.resources.TextStyle = TextStyles.linkButton
) {
    // The whole box is clickable and is at least sizeMediumLarge tall, giving a larger tap area
    // than the text alone.
    Box(
        modifier =
        modifier
            .clickable(onClick = onClick)
            .heightIn(min = LayoutConstants.sizeMediumLarge.dp),
        contentAlignment = Alignment.Center
    ) {
        // onClick is also passed to the link text, so the same callback is wired to both the box
        // and the text.
        XBLinkText(
            text = text,
            onClick = onClick,
            textStyle = textStyle.copy(underline = true)
        )
    }
}

// region content
// region Common composable

/**
 * Base button composable that provides common styling and layout for all button types.
 *
 * @param modifier Modifier for the root button element
 * @param height Minimum height of the button, defaults to 62.dp
 * @param enabled Whether the button is enabled
 * @param elevation Button elevation, defaults to standard elevation
 * @param shape Button shape, defaults to rounded corners based on consts
 * @param backgroundColor Color for enabled button background
 * @param disabledBackgroundColor Color for disabled button background
 * @param contentPadding Padding for the button content
 * @param onClick Callback for button click
 * @param content Slot for button content
 */
@Composable
private fun XBBaseButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    height: Dp = LayoutConstants.defaultButtonHeightAndroid.dp,
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = RoundedCornerShape(LayoutConstants.cornerRadiusSmall.dp),
    backgroundColor: Int = LocalAppColors.current.primary,
    disabledBackgroundColor: Int = LocalAppColors.current.background,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable () -> Unit
) {
    // All XB buttons funnel through here, so the minimum height, shape and both background colours
    // are set in one place; colours arrive as packed ARGB Ints and are wrapped with Color() only
    // at this point.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = height),
        enabled = enabled,
        elevation = elevation,
        shape = shape,
        colors =
        ButtonDefaults.buttonColors(
            backgroundColor = Color(backgroundColor),
            disabledBackgroundColor = Color(disabledBackgroundColor)
        ),
        contentPadding = contentPadding,
        content = { content() }
    )
}
// endregion Common composable

// region preview
@Preview
@Composable
fun ToolbarButtonPreview() {
    // No badge is passed, so this preview shows only the plain button.
    ToolbarButton(onClick = {}, enabled = true, iconResId = R.drawable.profile)
}

@Preview
@Composable
fun TransparentUnderlinedButtonPreview() {
    // Renders with the default linkButton style, underlined.
    XBLinkButton(onClick = {}, text = "TransparentUnderlinedButtonPreview")
}

@Preview
@Composable
fun GoogleSignInButtonPreview() {
    // No contentDescription is passed, so this preview image has none.
    PersonalAccountSignInButton(
        onClick = {},
        resId = R.drawable.google_sign_in
    )
}

@Preview
@Composable
fun PrimaryButtonPreview() {
    // The explicit textColor in the preview exercises the override branch of the enabled style.
    XBTextButton(
        primaryText = "PrimaryButton",
        enabled = true,
        onClick = {},
        textColor = LocalAppColors.current.onBackground3
    )
}
// endregion preview
// endregion content
