/*
 * Models the buttons a parking-spot view can show as a closed set of variants, each carrying
 * whether it can be tapped, its title and a click action. Two variants take all three from the
 * caller and add display details; the status variants fix them as not clickable with a no-op
 * click.
 */
package bike.x.shared.models.view

import bike.x.shared.models.Strings
import com.splendo.kaluga.resources.KalugaImage

sealed class ParkingSpotButton(
        open val clickable: Boolean,
        open val titleText: String,
        open val onClick: () -> Unit
) {

    data class SelectBikeButton(
            override val clickable: Boolean,
            override val titleText: String,
            override val onClick: () -> Unit,
            val icon: KalugaImage?,
            val titleColor: Int,
            val backgroundColor: Int
    ): ParkingSpotButton(clickable, titleText, onClick)

    data class ReserveBikeButton(
            override val clickable: Boolean,
            override val titleText: String,
            override val onClick: () -> Unit,
            val subtitleText: String?
    ): ParkingSpotButton(clickable, titleText, onClick)

    /**
     * These are plain classes, not data classes, so two instances never compare equal.
     */
    class PleaseWaitButton: ParkingSpotButton(false, Strings.buttonPleaseWait, {})

    class MaxBookingsReachedButton: ParkingSpotButton(false, "MAX BOOKINGS REACHED", {})

    class ExpiredBookingButton: ParkingSpotButton(false, "BOOKING EXPIRED", {})

    /**
     * Only onClick is a constructor property, so equality and copy consider just the click action.
     */
    data class ShowDirectionsButton(override val onClick: () -> Unit) :
            ParkingSpotButton(true, "SHOW DIRECTIONS TO PARKING SPOT", onClick)
}
