/*
 * Builds the display state for a booking overview screen by turning the current booking and the
 * user's active journeys into observable texts and a list of bike slots. The booking repository's
 * state is narrowed to valid bookings, and each public observable maps that one stream. Each picks
 * its text and style by whether the booking has not started, has started, is expiring or has
 * expired. The bike slot list also takes in the bike types of active journeys, splitting each
 * track's allowance into booked and free slots. Every observable starts from an empty value and is
 * collected in the view model's coroutine scope.
 */
package bike.x.shared.viewModels.booking

import bike.x.shared.models.BikeType
import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.models.view.BookingItem
import bike.x.shared.models.view.TextItem
import bike.x.shared.resources.TextStyles
import bike.x.shared.service.JourneysService
import bike.x.shared.util.asBookingDuration
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.DateFormatStyle
import com.splendo.kaluga.base.text.KalugaDateFormatter
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.base.utils.KalugaDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BookingOverviewViewModel : BaseLifecycleViewModel(), KoinComponent {

    private val bookingStateRepo by inject<BookingStateRepo>()
    private val journeysService by inject<JourneysService>()

    /**
     * Non-valid booking states are dropped here, so while the repository holds one, every
     * observable below keeps showing the last valid booking's values.
     */
    private val bookingAsFlow: Flow<BookingState.Valid> = bookingStateRepo.stateFlow.filterIsInstance<BookingState.Valid>()

    // Bike types of all active journeys, recombined whenever the set of active journeys changes
    private val activeJourneysBikeTypes: Flow<List<BikeType>> = journeysService.activeJourneys.transformLatest { journeys ->
        val bikes = journeys.map { journey ->
            journey.bike.map { it.type }
        }.distinct()
        // combine over no flows would emit nothing, which would keep bookingItems from ever
        // emitting while there are no active journeys, so that case emits an empty list directly.
        // Otherwise a list is emitted once every bike flow has produced a type, and again on each
        // later change.
        emitAll(if (bikes.isEmpty()) flowOf(emptyList()) else combine(bikes) { it.toList() })
    }

    val titleText: String = Strings.bookingOverviewTitle

    /**
     * Both branches show the booking's start as a short date and time; only the wording differs
     * between a booking still waiting to start and one already under way or past.
     */
    val fromText: FlowInitializedObservable<String> = bookingAsFlow.map { bookingState ->
        val booking = bookingState.booking
        when (bookingState) {
            is BookingState.Valid.NotStarted -> Strings.bookingStartingAt.format(
                booking.startsAt.toBookingDateFormat(),
                booking.startsAt.toBookingTimeFormat()
            )
            is BookingState.Valid.Started, is BookingState.Valid.Expiring, is BookingState.Valid.Expired -> Strings.bookingStartedAt.format(
                booking.startsAt.toBookingDateFormat(),
                booking.startsAt.toBookingTimeFormat()
            )
        }
    }.toInitializedObservable("", coroutineScope)

    val toText: FlowInitializedObservable<TextItem> = bookingAsFlow.map { bookingState ->
        val booking = bookingState.booking
        when (bookingState) {
            is BookingState.Valid.NotStarted -> {
                // Rental length in milliseconds, e.g. a booking from 10:00 to 12:00 gives
                // 7,200,000 before asBookingDuration formats it.
                val duration = bookingState.booking.endsAt.millisecondSinceEpoch - bookingState.booking.startsAt.millisecondSinceEpoch
                TextItem(
                    text = Strings.bookingRentalPeriod.format(duration.asBookingDuration()),
                    textStyle = TextStyles.textOnBackground3Medium
                )
            }
            is BookingState.Valid.Started, is BookingState.Valid.Expiring -> TextItem(
                text = Strings.bookingToDate.format(
                    booking.endsAt.toBookingDateFormat(),
                    booking.endsAt.toBookingTimeFormat()
                ),
                textStyle = TextStyles.textOnBackground3Medium
            )
            is BookingState.Valid.Expired -> TextItem(
                text = "${Strings.bookingToDate.format(booking.endsAt.toBookingDateFormat(), booking.endsAt.toBookingTimeFormat())} ${Strings.bookingOverdue}",
                textStyle = TextStyles.textErrorMedium
            )
        }
    }.toInitializedObservable(TextItem(""), coroutineScope)

    /**
     * Emits only after both the journey bike types and a valid booking have produced a value;
     * until then the list stays empty.
     */
    val bookingItems: FlowInitializedObservable<List<BookingItem>> = combine(activeJourneysBikeTypes, bookingAsFlow) { activeBikeTypes, bookingState ->
        buildList {
            bookingState.booking.bikeTracks.forEach { bikeTrack ->
                val max = bikeTrack.maxAllowed
                val type = bikeTrack.type
                // Counts active journeys using this track's bike type, e.g. maxAllowed 3 with two
                // such journeys gives two booked slots and then one available.
                val booked = activeBikeTypes.count { it == bikeTrack.type }
                val available = max - booked
                // Booked slots come before free ones within each track, and tracks keep the
                // booking's order. Once expired, booked slots become Overdue, and their plural
                // label is sized by the bikes of all active journeys, not only this track's.
                repeat(booked) {
                    when (bookingState) {
                        is BookingState.Valid.Expired -> BookingItem.Overdue(
                            primaryText = type.localizedValue(),
                            secondaryText = Plurals.bookingReturnYourBikeLabel(activeBikeTypes.size)
                        )
                        else -> BookingItem.Booked(type.localizedValue())
                    }.let { add(it) }
                }
                // If more journeys use the type than maxAllowed allows, available is negative and
                // repeat adds nothing. Free slots on an expired booking show as Expired.
                repeat(available) {
                    when (bookingState) {
                        is BookingState.Valid.Expired -> BookingItem.Expired(
                            primaryText = type.localizedValue(),
                            secondaryText = Strings.bookingExpiredLabel
                        )
                        else -> BookingItem.Available(type.localizedValue())
                    }.let { add(it) }
                }
            }
        }
    }.toInitializedObservable(emptyList(), coroutineScope)

    /**
     * The when must stay exhaustive over the four valid subtypes, since it is used as the mapped
     * value.
     */
    val footerText: FlowInitializedObservable<String> = bookingAsFlow.map { bookingState ->
        when (bookingState) {
            is BookingState.Valid.NotStarted -> Strings.bookingOverviewFooterNotStarted
            is BookingState.Valid.Started -> Strings.bookingOverviewFooterStarted
            is BookingState.Valid.Expiring -> Strings.bookingOverviewFooterExpiring
            is BookingState.Valid.Expired -> Strings.bookingOverviewFooterExpired
        }
    }.toInitializedObservable("", coroutineScope)

    /**
     * Shared by fromText and toText, so start and end times use the same short date and time
     * styles.
     */
    private fun KalugaDate.toBookingDateFormat(): String {
        return KalugaDateFormatter.dateFormat(DateFormatStyle.Short).format(this)
    }

    private fun KalugaDate.toBookingTimeFormat(): String {
        return KalugaDateFormatter.timeFormat(DateFormatStyle.Short).format(this)
    }
}
