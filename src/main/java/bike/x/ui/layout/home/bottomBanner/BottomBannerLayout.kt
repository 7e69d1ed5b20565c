/*
 * Chooses which bottom-banner panel the home screen shows, using visibility flags from
 * HomeViewModel, and draws it inside a full-width column. Each flag is collected as Compose state,
 * so a new value in any flow recomposes the banner and can switch the panel. The when block checks
 * the flags in a fixed order, and only the first true flag produces a panel.
 */
package bike.x.ui.layout.home.bottomBanner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.home.variants.HomeViewModel
import bike.x.ui.layout.home.bottomBanner.booking.BookingOverviewLayout
import bike.x.ui.layout.home.bottomBanner.journey.ActiveJourneyLayout
import bike.x.ui.layout.home.bottomBanner.parkingSpot.NoParkingSpotLayout
import bike.x.ui.layout.home.bottomBanner.parkingSpot.ParkingSpotLayout

/**
 * adjustMapZoomAndCenterOnBike is only forwarded to ActiveJourneyLayout.
 */
@Composable
fun BottomBannerLayout(
    homeViewModel: HomeViewModel,
    modifier: Modifier = Modifier,
    adjustMapZoomAndCenterOnBike: (String) -> Unit
) {
    // Read all visibility flags and selected state
    val toastVisible by homeViewModel.isToastViewVisible.stateFlow.collectAsState()
    // This value can be null. If parkingSpotVisible is true while no spot is selected, the banner
    // stays empty, because the when block has already taken the first branch and skips the lower
    // flags.
    val selectedParkingSpot by homeViewModel.selectedParkingSpotState.stateFlow.collectAsState()
    val parkingSpotVisible by homeViewModel.isParkingSpotVisible.stateFlow.collectAsState()
    val activeJourneyVisible by homeViewModel.isActiveJourneyVisible.stateFlow.collectAsState()
    val bookingOverviewVisible by homeViewModel.isBookingOverviewVisible.stateFlow.collectAsState()
    // The booking flag is shared by ParkingSpotLayout and ActiveJourneyLayout.
    val booking by homeViewModel.isBooking.stateFlow.collectAsState()
    // This padding is reused by the parking-spot, toast and booking-overview panels, but not by
    // ActiveJourneyLayout.
    val paddingModifier =
        Modifier
            .padding(Dp(LayoutConstants.paddingMedium))

    // Column used as wrapper in which app layout changes wrt states
    Column(
        modifier =
            modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Determine state hierarchy and render the corresponding layout
        when {
            // Priority 1: Parking Spot Layout
            parkingSpotVisible -> {
                selectedParkingSpot?.let {
                    ParkingSpotLayout(
                        parkingSpot = it,
                        modifier = paddingModifier,
                        appVariantType = homeViewModel.appVariant.type,
                        isBooking = booking
                    )
                }
            }

            // Priority 2: No Parking Spot Layout (Toast-only state)
            toastVisible -> {
                NoParkingSpotLayout(
                    toastLabelText = homeViewModel.toastLabelText,
                    modifier = paddingModifier
                )
            }

            // Priority 3: Active Journey Layout
            activeJourneyVisible -> {
                ActiveJourneyLayout(adjustMapZoomAndCenterOnBike, booking)
            }

            // There is no else branch, so the column renders nothing when all four flags are
            // false.
            bookingOverviewVisible -> {
                BookingOverviewLayout(paddingModifier)
            }
        }
    }
}
