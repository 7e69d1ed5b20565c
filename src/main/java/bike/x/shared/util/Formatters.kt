/*
 * Shared number formatters. Distances keep at most one decimal, rounded down, so 3.79 shows as
 * 3.7. Integers are padded to two digits, so 5 shows as 05.
 */
package bike.x.shared.util

import com.splendo.kaluga.base.text.NumberFormatStyle
import com.splendo.kaluga.base.text.NumberFormatter
import com.splendo.kaluga.base.text.RoundingMode

object Formatters {

    @Suppress("MagicNumber")
    val distanceFormatter = NumberFormatter(
        style = NumberFormatStyle.Decimal(
            maxFractionDigits = 1u,
            roundingMode = RoundingMode.Floor
        )
    )

    val leadingZero: NumberFormatter = NumberFormatter(
        style = NumberFormatStyle.Integer(
            minIntegerDigits = 2u
        )
    )

}
