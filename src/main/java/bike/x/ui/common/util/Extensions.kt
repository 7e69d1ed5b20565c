/*
 * Converts style, alignment, padding and corner descriptions from the bike.x.shared models into
 * Jetpack Compose types, and adds two modifiers that make an element clickable with no ripple. The
 * text-style converter calls the font-weight and alignment converters for its fields. The other
 * converters stand alone. The two modifiers differ only in whether the tap runs a caller's action
 * or an empty handler.
 */
package bike.x.ui.common.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bike.x.shared.models.RectCorner
import bike.x.shared.resources.FontWeight as SharedFontWeight
import bike.x.shared.resources.LayoutConstants

/**
 * Numeric sizes are read as sp. A null lineHeight becomes TextUnit.Unspecified, which leaves line
 * height to Compose's default for the font size.
 */
@Composable
fun bike.x.shared.resources.TextStyle.toComposeTextStyle(): TextStyle =
    TextStyle(
        color = Color(color),
        fontSize = this.fontSize.sp,
        fontWeight = fontWeight.toComposeFontWeight(),
        textDecoration = if (underline) TextDecoration.Underline else null,
        textAlign = textAlign.toComposeTextAlign(),
        lineHeight = lineHeight?.sp ?: TextUnit.Unspecified
    )

@Composable
fun SharedFontWeight.toComposeFontWeight(): androidx.compose.ui.text.font.FontWeight =
    when (this) {
        SharedFontWeight.LIGHT -> androidx.compose.ui.text.font.FontWeight.Light
        SharedFontWeight.REGULAR -> androidx.compose.ui.text.font.FontWeight.Normal
        SharedFontWeight.BOLD -> androidx.compose.ui.text.font.FontWeight.Bold
    }

@Composable
fun bike.x.shared.resources.TextAlign.toComposeTextAlign(): TextAlign =
    when(this) {
        bike.x.shared.resources.TextAlign.START -> TextAlign.Start
        bike.x.shared.resources.TextAlign.END -> TextAlign.End
        bike.x.shared.resources.TextAlign.CENTER -> TextAlign.Center
    }

@Composable
fun LayoutConstants.Padding.toComposeContentPadding(): PaddingValues {
    // Numbers are read as dp, and each value applies to both sides of its axis, so horizontal 16
    // gives 16.dp left and 16.dp right.
    return PaddingValues(
        horizontal = this.horizontal.dp,
        vertical = this.vertical.dp,
    )
}

fun Modifier.clickableNoRipple(action: () -> Unit) =
    this.composed {
        clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = action
        )
    }

@Composable
fun Iterable<RectCorner>.toComposeRoundedCornerShape(radius: Dp): RoundedCornerShape {
    // Every corner starts square, and only listed corners get the radius. Duplicates are harmless,
    // and an empty iterable yields a fully square shape.
    var topStart = 0.dp
    var topEnd = 0.dp
    var bottomStart = 0.dp
    var bottomEnd = 0.dp
    for (corner in this) {
        when (corner) {
            RectCorner.TOP_LEFT -> topStart = radius
            RectCorner.TOP_RIGHT -> topEnd = radius
            RectCorner.BOTTOM_LEFT -> bottomStart = radius
            RectCorner.BOTTOM_RIGHT -> bottomEnd = radius
            // The chained assignments give all four corners the same radius.
            RectCorner.ALL_CORNERS -> {
                bottomEnd = radius
                topStart = bottomEnd
                topEnd = topStart
                bottomStart = topEnd
            }
            else -> {}
        }
    }
    return RoundedCornerShape(
        topStart = topStart,
        topEnd = topEnd,
        bottomEnd = bottomEnd,
        bottomStart = bottomStart,
    )
}

/**
 * The empty click handler consumes taps so they do not reach composables underneath, with no
 * ripple shown.
 */
fun Modifier.preventClickThrough() =
    this.composed {
        clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {}
        )
    }
