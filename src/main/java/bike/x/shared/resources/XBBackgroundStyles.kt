/*
 * Shared background styles: fixed solid fills taken from the injected Colors, plus a factory for
 * solid rounded rectangles.
 */
package bike.x.shared.resources

import com.splendo.kaluga.resources.stylable.KalugaBackgroundStyle
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object XBBackgroundStyles : KoinComponent {
    /**
     * The styles below read this while the object initializes, so a Colors binding must be
     * available in Koin before XBBackgroundStyles is first touched.
     */
    private val colors by inject<Colors>()

    val defaultBackground = KalugaBackgroundStyle(KalugaBackgroundStyle.FillStyle.Solid(colors.background))

    val surface = KalugaBackgroundStyle(KalugaBackgroundStyle.FillStyle.Solid(colors.surface))

    val clear = KalugaBackgroundStyle(KalugaBackgroundStyle.FillStyle.Solid(colors.transparent))

    val onBackground4 = KalugaBackgroundStyle(KalugaBackgroundStyle.FillStyle.Solid(colors.onBackground4))

    /**
     * Takes a raw color Int from the caller instead of Colors and passes radius to the Rectangle
     * shape.
     */
    fun solidWithRadius(
        color: Int, radius: Float
    ) = KalugaBackgroundStyle(shape = KalugaBackgroundStyle.Shape.Rectangle(radius), fillStyle = KalugaBackgroundStyle.FillStyle.Solid(color))
}
