/*
 * Plays a looping Lottie animation loaded from a raw resource and tints all of its layers with a
 * single color. The composition is loaded and remembered, a color filter is bound to every layer
 * through dynamic properties, and both are passed to LottieAnimation, sized from the shared layout
 * constant.
 */
package bike.x.ui.common.animation

import androidx.annotation.ColorInt
import androidx.annotation.RawRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

@Composable
fun LockInstructionsAnimation(@RawRes resource: Int, @ColorInt color: Int) {
    // Loading happens asynchronously, so composition stays null until parsing finishes, and
    // LottieAnimation draws nothing until then.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(resource))
    // A new filter is built on each recomposition; it applies the given color as a tint.
    val colorFilter = SimpleColorFilter(color)
    // The "**" key path matches every layer at any depth, so the whole animation takes the one
    // color rather than only selected shapes.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR_FILTER,
            value = colorFilter,
            keyPath = *arrayOf("**")
        )
    )

    // IterateForever loops without end, and Crop scales the animation to fill the bounds, cutting
    // off whatever overflows.
    LottieAnimation(
        modifier = Modifier.fillMaxWidth()
            .height(LayoutConstants.lockBikeImageHeight.dp)
            .width(LayoutConstants.lockBikeImageHeight.dp),
            composition = composition,
        iterations = LottieConstants.IterateForever,
        dynamicProperties = dynamicProperties,
        contentScale = ContentScale.Crop,
    )
}
