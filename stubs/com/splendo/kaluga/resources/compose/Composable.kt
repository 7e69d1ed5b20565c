// Stand-in for Kaluga's compose resources (com.splendo.kaluga.resources.compose), which Maven
// Central does not serve: images drawn from their Android drawables, tinted when asked.
package com.splendo.kaluga.resources.compose

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import com.splendo.kaluga.resources.KalugaImage
import com.splendo.kaluga.resources.TintedImage
import kotlin.math.roundToInt

/**
 * Draws an Android Drawable as a Compose Painter, stretched to the draw area. A drawable without a
 * positive intrinsic width and height reports an unspecified size, so the layout must size it.
 */
private class DrawablePainter(private val drawable: Drawable) : Painter() {
    override val intrinsicSize: Size
        get() = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0)
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()) else Size.Unspecified

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
            drawable.draw(canvas.nativeCanvas)
        }
    }
}

@Composable
fun KalugaImage.Composable(contentDescription: String? = null, modifier: Modifier = Modifier) =
    Image(DrawablePainter(drawable), contentDescription, modifier)

@Composable
fun TintedImage.Composable(contentDescription: String? = null, modifier: Modifier = Modifier) =
    Image(DrawablePainter(image.drawable), contentDescription, modifier, colorFilter = ColorFilter.tint(Color(tint)))

@JvmName("ComposableImage")
@Composable
fun Composable(image: KalugaImage, contentDescription: String? = null, modifier: Modifier = Modifier) =
    image.Composable(contentDescription, modifier)

@JvmName("ComposableTintedImage")
@Composable
fun Composable(image: TintedImage, contentDescription: String? = null, modifier: Modifier = Modifier) =
    image.Composable(contentDescription, modifier)
