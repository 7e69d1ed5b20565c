/*
 * Wraps each pluralized resource key in a function that passes the count to Kaluga's quantity
 * lookup and returns the matching plural form. The key strings must match the resource names
 * exactly.
 */
package bike.x.shared.models

import com.splendo.kaluga.resources.quantity

/**
 * The list of localized Plurals served by the framework
 */
public object Plurals {
    /**
     * Payment setup texts come in start and day variants, each split into hours and minutes.
     */
    public fun paymentSetupStartHoursText(value: Int): String = "payment_setup_start_hours_text".quantity(value)
    public fun paymentSetupStartMinutesText(value: Int): String = "payment_setup_start_minutes_text".quantity(value)
    public fun paymentSetupDayHoursText(value: Int): String = "payment_setup_day_hours_text".quantity(value)
    public fun paymentSetupDayMinutesText(value: Int): String = "payment_setup_day_minutes_text".quantity(value)
    /**
     * Counts for active rides and active reservations in the activity banner. The booking banner
     * counts appear at the end.
     */
    public fun activityBannerActiveRides(value: Int): String = "activity_banner_active_rides".quantity(value)
    public fun activityBannerActiveReservations(value: Int): String = "activity_banner_active_reservations".quantity(value)
    public fun reservationMultipleReserveBikesButton(value: Int): String = "reservation_multiple_reserve_bikes_button".quantity(value)
    public fun permissionsSubtitleFormat(value: Int): String = "permissions_subtitle_format".quantity(value)
    /**
     * Time period units: callers pick the unit and pass the amount as the count.
     */
    public fun timePeriodHours(value: Int): String = "time_period_hours".quantity(value)
    public fun timePeriodMinutes(value: Int): String = "time_period_minutes".quantity(value)
    public fun timePeriodDays(value: Int): String = "time_period_days".quantity(value)
    public fun timePeriodSeconds(value: Int): String = "time_period_seconds".quantity(value)
    public fun bookingReturnYourBikeLabel(value: Int): String = "booking_return_your_bike_label".quantity(value)
    public fun activityBannerBookingReadyForPickUp(value: Int): String = "activity_banner_booking_ready_for_pick_up".quantity(value)
    public fun activityBannerBookingCount(value: Int): String = "activity_banner_booking_count".quantity(value)
}
