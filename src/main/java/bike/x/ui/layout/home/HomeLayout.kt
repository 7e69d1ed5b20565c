/*
 * Builds the home screen as a full-size map with a top banner and one bottom panel, optionally
 * covered by a single full-screen overlay. HomeLayout reads the home view model's visibility
 * flows, draws HomeLayoutImpl first, then stacks the first visible overlay in a fixed priority:
 * permissions request, disabled services, terms, pending payment. HomeLayoutImpl keeps one
 * MapViewModel and passes its zoom and selection callbacks to both banners so they all act on the
 * same map.
 */
package bike.x.ui.layout.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.home.variants.HomeViewModel
import bike.x.shared.viewModels.map.MapViewModel
import bike.x.ui.layout.chargeBike.ChargeBikeLayout
import bike.x.ui.layout.damageReport.DamageReportLayout
import bike.x.ui.layout.home.bottomBanner.BottomBannerLayout
import bike.x.ui.layout.home.map.MapLayout
import bike.x.ui.layout.home.topBanner.TopBannerLayout
import bike.x.ui.layout.payment.PendingPaymentLayout
import bike.x.ui.layout.servicesAndPermissions.DisabledServicesLayout
import bike.x.ui.layout.servicesAndPermissions.RequestPermissionsLayout
import bike.x.ui.layout.termsAndConditions.TermsAndConditionsLayout
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun HomeLayout(viewModel: HomeViewModel) {

    // Each flag is checked with == true, so a null value hides its overlay just as false does.
    val disabledServicesVisible = viewModel.showDisabledServicesView.stateFlow.collectAsState()
    val permissionsRequestVisible = viewModel.showPermissionsRequestView.stateFlow.collectAsState()
    val termsVisible = viewModel.showTermsAndConditionsRequest.stateFlow.collectAsState()
    val pendingPaymentVisible = viewModel.showPendingPaymentView.stateFlow.collectAsState()

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {

        // Drawn before the overlays so that any overlay chosen below is layered on top of the map
        // inside this Box.
        HomeLayoutImpl(viewModel)

        if (permissionsRequestVisible.value == true) {
            val requestPermissionsState = viewModel.requestPermissionsState.stateFlow.collectAsState()
            // When the flag is true but the state is still null, no overlay appears, and the
            // lower-priority branches are not tried either.
            requestPermissionsState.value?.let {
                RequestPermissionsLayout(viewModel.navigator, it.requestedPermissions)
            }
        } else if (disabledServicesVisible.value == true) {
            DisabledServicesLayout()
        } else if (termsVisible.value == true) {
            TermsAndConditionsLayout()
        } else if (pendingPaymentVisible.value == true) {
            PendingPaymentLayout()
        }
    }
}

@Composable
fun HomeLayoutImpl(homeViewModel: HomeViewModel) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // remember keeps the same MapViewModel across recompositions, so map state survives
        // changes to the collected flags.
        val model = remember {
            MapViewModel(homeViewModel.navigator)
        }
        ViewModelComposable(model) {
            MapLayout(this)
            // The top banner gets the map model's methods, so a parking spot picked there is
            // selected and framed on this same map.
            TopBannerLayout(
                modifier = Modifier.align(Alignment.TopStart)
                    .padding(
                        start = LayoutConstants.paddingMedium.dp,
                        top = LayoutConstants.paddingLarge.dp,
                        end = LayoutConstants.paddingMedium.dp
                    ),
                homeViewModel,
                model::onParkingSpotSelected,
                model::adjustMapZoomAndCenter
            )
        }


        val damageReportVisible = homeViewModel.isDamageReportVisible.stateFlow.collectAsState()
        val chargeBikeVisible = homeViewModel.isChargeBikeVisible.stateFlow.collectAsState()

        // The charge-bike panel wins over the damage report, and the bottom banner shows only when
        // neither is visible; a null state here leaves the bottom area empty.
        if (chargeBikeVisible.value == true) {
            val chargeBikeState = homeViewModel.chargeBikeState.stateFlow.collectAsState()
            chargeBikeState.value?.let {
                ChargeBikeLayout(it.journeyInfo, it.parkingSpotId)
            }
        } else if (damageReportVisible.value == true) {
            val reportDamageState = homeViewModel.reportDamageState.stateFlow.collectAsState()
            reportDamageState.value?.let {
                DamageReportLayout(it)
            }
        } else {
            // Aligned to the bottom of the full-size Box, with a callback that recenters the map
            // on the bike.
            BottomBannerLayout(homeViewModel, Modifier.align(Alignment.BottomCenter), model::adjustMapZoomAndCenterOnBike)
        }
    }
}
