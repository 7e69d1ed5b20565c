/*
 * Draws a list of tinted images stacked on top of each other inside one fixed-size box that is
 * padded above and below and clipped to its bounds.
 */
package bike.x.ui.common.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import bike.x.ui.common.util.Dimens

import com.splendo.kaluga.resources.TintedImage
import com.splendo.kaluga.resources.compose.Composable

@Composable
fun OnboardingImage(
    imageLayers: List<TintedImage>,
    modifier: Modifier = Modifier
) {
    // Padding comes before the size, so it sits outside the 230 by 164 dp area, and clipping after
    // the size cuts any layer drawn beyond that area.
    Box(
        modifier = modifier
            .padding(
                vertical = Dimens.big(),
            )
            .width(width = 230.dp)
            .height(height = 164.dp)
            .clip(shape = RectangleShape),
        contentAlignment = Alignment.TopStart
    ) {
        // Layers are drawn in list order, so later entries paint over earlier ones; an empty list
        // leaves just the padded box.
        imageLayers.forEach { layer ->
            Composable(image = layer, null, modifier = Modifier.fillMaxSize())
        }
    }
}
