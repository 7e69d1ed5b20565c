// Stand-in for Kaluga's stylable resources (com.splendo.kaluga.resources.stylable), which Maven
// Central does not serve: text, background and button styles as plain values.
package com.splendo.kaluga.resources.stylable

import com.splendo.kaluga.resources.KalugaFont

data class KalugaTextStyle(val font: KalugaFont, val color: Int, val size: Float)

data class KalugaBackgroundStyle(val fillStyle: FillStyle, val shape: Shape = Shape.Rectangle()) {
    sealed class FillStyle {
        data class Solid(val color: Int) : FillStyle()
    }

    sealed class Shape {
        data class Rectangle(val radius: Float = 0f) : Shape()
    }
}

data class ButtonStateStyle(val textColor: Int, val backgroundColor: Int, val shape: KalugaBackgroundStyle.Shape = KalugaBackgroundStyle.Shape.Rectangle())

data class KalugaButtonStyle(val font: KalugaFont, val size: Float, val defaultStyle: ButtonStateStyle)
