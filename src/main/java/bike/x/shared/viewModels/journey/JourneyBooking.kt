/*
 * True for every booking state except NoBookingForUser.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.states.BookingState

internal suspend fun journeyBooking(
    state: BookingState,
): Boolean = state != BookingState.NoBookingForUser
