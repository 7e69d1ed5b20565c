/*
 * Card wrappers with the app's rounded shapes and theme colours: one elevated for use over the
 * map, one flat for nesting inside other surfaces.
 */
package bike.x.ui.common.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor

/**
 * Uses the same radius on all four corners.
 */
fun roundedCornerShape(radius: Dp): Shape = RoundedCornerShape(radius)

/**
 * The card that floats over the map: surface colour, large corners and a shadow.
 */
@Composable
fun RoundedCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The corner radius and the shadow both come from LayoutConstants, converted to dp.
    Card(
        modifier = modifier,
        shape = roundedCornerShape(LayoutConstants.cardViewCornerRadius.dp),
        backgroundColor = LocalAppColors.current.surfaceColor.composeThemedColor(),
        elevation = LayoutConstants.cardViewShadowRadius.dp,
        content = content
    )
}

/**
 * A flat card inside another surface; it takes taps only when onClick is given.
 */
@Composable
fun NonElevatedRoundedCard(
    modifier: Modifier = Modifier,
    shape: Shape = roundedCornerShape(LayoutConstants.cardSurfaceCornerRadius.dp),
    backgroundColor: Color = LocalAppColors.current.backgroundColor.composeThemedColor(),
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // clip comes before clickable so the ripple stays inside the rounded shape. Without onClick
    // the modifier passes through unchanged, so the card takes no taps.
    Card(
        modifier = onClick?.let { modifier.clip(shape).clickable(onClick = it) } ?: modifier,
        shape = shape,
        backgroundColor = backgroundColor,
        elevation = 0.dp,
        content = content
    )
}
