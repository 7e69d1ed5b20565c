/*
 * Renders a rounded card that stacks up to three kinds of activity rows: journey, booking and
 * reservations. Each row's visibility comes from state flows on ActivityBannerViewModel, collected
 * as Compose state, so changes to those flows recompose the card. Each row's view model is built
 * inline during composition from the current state and receives the banner view model's
 * onRowSelected reference as its selection callback. If every row is hidden, the card holds only
 * its padding.
 */
package bike.x.ui.layout.home.topBanner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.home.topBanner.ActivityBannerViewModel
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerBookedJourneyItemViewModel
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerBookingItemViewModel
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerJourneyItemViewModel
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerReservationItemViewModel
import bike.x.shared.viewModels.home.topBanner.row.BaseActivityBannerJourneyItemViewModel
import bike.x.ui.common.view.RoundedCard
import bike.x.ui.layout.home.topBanner.activityRow.ActivityBannerBookingItemLayout
import bike.x.ui.layout.home.topBanner.activityRow.ActivityBannerJourneyItemLayout
import bike.x.ui.layout.home.topBanner.activityRow.ActivityBannerReservationsItemLayout

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun ActivityBannerLayout(activityBannerViewModel: ActivityBannerViewModel, isBooking: Boolean, modifier: Modifier = Modifier) {
    // The block runs with activityBannerViewModel as receiver, which is why its members are
    // reachable through this.
    ViewModelComposable(activityBannerViewModel) {
        val reservations by this.reservationsByParkingSpot.stateFlow.collectAsState()
        val isJourneyVisible by this.isJourneyVisible.stateFlow.collectAsState()
        val isBookingVisible by this.isBookingVisible.stateFlow.collectAsState()

        RoundedCard(
            modifier = modifier
        ) {
            Box(
                Modifier.padding(LayoutConstants.paddingSmall.dp)
            ) {
                // Rows always appear in the order journey, booking, reservations, separated by
                // paddingSmall. Hidden rows take no space.
                Column(
                    verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp),
                    horizontalAlignment = Alignment.Start
                ) {

                    if (isJourneyVisible) {
                        // The isBooking argument only picks the journey row's view model type.
                        // Both types take the journey selection flag and the same onRowSelected
                        // reference.
                        val journeyItemViewModel: BaseActivityBannerJourneyItemViewModel = if (isBooking) {
                            ActivityBannerBookedJourneyItemViewModel(
                                activityBannerViewModel.isJourneyRowSelected,
                                this@ViewModelComposable::onRowSelected
                            )
                        } else {
                            // Only the getter is invoked; its value is not used.
                            appVariantType
                            ActivityBannerJourneyItemViewModel(
                                isJourneyRowSelected,
                                this@ViewModelComposable::onRowSelected
                            )
                        }
                        ActivityBannerJourneyItemLayout(journeyItemViewModel)
                    }

                    // Booking row visibility depends only on the isBookingVisible flow, not on the
                    // isBooking argument.
                    if (isBookingVisible) {
                        ActivityBannerBookingItemLayout(
                            ActivityBannerBookingItemViewModel(
                                isBookingRowSelected(),
                                this@ViewModelComposable::onRowSelected
                            )
                        )
                    }

                    // An empty map skips the reservations row entirely.
                    if (reservations.isNotEmpty()) {
                        // Each entry gets its own row view model, so two entries yield two row
                        // view models passed together to one reservations layout.
                        ActivityBannerReservationsItemLayout(
                            reservations.map {
                                ActivityBannerReservationItemViewModel(
                                    it,
                                    isReservationRowSelected(it),
                                    this@ViewModelComposable::onRowSelected
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
