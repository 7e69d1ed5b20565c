/*
 * Builds Kaluga button styles from caller-supplied text and background colors, all with the
 * default font, size 17 and one shared 10f rectangle shape.
 */
package bike.x.shared.resources

import com.splendo.kaluga.resources.defaultFont
import com.splendo.kaluga.resources.stylable.ButtonStateStyle
import com.splendo.kaluga.resources.stylable.KalugaBackgroundStyle
import com.splendo.kaluga.resources.stylable.KalugaButtonStyle
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object XBButtonStyles : KoinComponent {
    private val colors by inject<Colors>()

    /**
     * Shared by both factories, so every button built here has the same shape.
     */
    val defaultButtonShape = KalugaBackgroundStyle.Shape.Rectangle(10f)

    /**
     * Only defaultStyle is set, so other button states keep whatever KalugaButtonStyle uses when
     * they are not passed.
     */
    fun filled(
        textColor: Int,
        backgroundColor: Int
    ) = KalugaButtonStyle(
        defaultFont,
        17f,
        defaultStyle = ButtonStateStyle(
            textColor,
            backgroundColor,
            defaultButtonShape
        )
    )

    /**
     * Builds the same default-state style as filled from the given colors.
     */
    fun filledDisabled(
        textColor: Int,
        backgroundColor: Int
    ) = KalugaButtonStyle(
        defaultFont,
        17f,
        defaultStyle = ButtonStateStyle(
            textColor,
            backgroundColor,
            defaultButtonShape
        )
    )

}
