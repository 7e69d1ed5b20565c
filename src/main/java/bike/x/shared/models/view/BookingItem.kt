/*
 * Models the display states of a booking entry as a closed set of variants, each carrying primary
 * text; Booked adds a tinted icon, while Overdue and Expired add secondary text with its own
 * style.
 */
package bike.x.shared.models.view

import bike.x.shared.resources.AppColors
import bike.x.shared.resources.Images
import bike.x.shared.resources.TextStyle
import bike.x.shared.resources.TextStyles

import com.splendo.kaluga.resources.TintedImage
import com.splendo.kaluga.resources.tinted

/**
 * Every subclass passes only primaryText to this constructor, so primaryTextStyle always keeps its
 * default style.
 */
sealed class BookingItem(
    open val primaryText: String,
    val primaryTextStyle: TextStyle = TextStyles.textOnBackground2Small,
) {
    data class Available(override val primaryText: String) : BookingItem(primaryText)
    data class Booked(
        override val primaryText: String,
        val icon: TintedImage = Images.check.tinted(AppColors().white),
    ) : BookingItem(primaryText)
    /**
     * Secondary text defaults to the error color, unlike the plain secondary style in Expired.
     */
    data class Overdue(
        override val primaryText: String,
        val secondaryText: String,
        val secondaryTextStyle: TextStyle = TextStyles.textOnBackground3Small
            .copy(color = AppColors().error),
    ) : BookingItem(primaryText)
    data class Expired(
        override val primaryText: String,
        val secondaryText: String,
        val secondaryTextStyle: TextStyle = TextStyles.textOnBackground3Small,
    ) : BookingItem(primaryText)
}
