/*
 * Builds the home screen's top row from three HomeViewModel flags, showing an activity banner and
 * a toolbar only while their flags are true. Both child view models get the home view model's
 * navigator and are created inside remember, so each branch keeps the same instance until the
 * branch leaves composition.
 */
package bike.x.ui.layout.home.topBanner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.home.topBanner.ActivityBannerViewModel
import bike.x.shared.viewModels.home.variants.HomeViewModel
import bike.x.shared.viewModels.toolbar.ToolbarViewModel
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun TopBannerLayout(
    modifier: Modifier = Modifier,
    homeViewModel: HomeViewModel,
    onParkingSpotSelected: (id: String) -> Unit,
    onNavigateToUser: () -> Unit,
) {
    // collectAsState turns each flow into Compose state, so any change to these flags recomposes
    // this function.
    val activityBannerVisibility by homeViewModel.isActivityBannerVisible.stateFlow.collectAsState()
    val toolbarViewVisibility by homeViewModel.isToolbarViewVisible.stateFlow.collectAsState()
    val isBooking by homeViewModel.isBooking.stateFlow.collectAsState()

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // When this turns false the remembered ActivityBannerViewModel is dropped, and a new one
        // is built the next time the banner is shown.
        if (activityBannerVisibility){
            ViewModelComposable(
                remember {
                    // remember has no keys, so a later onParkingSpotSelected lambda is not passed
                    // to an existing instance.
                    ActivityBannerViewModel(
                        homeViewModel.navigator,
                        onParkingSpotSelected
                    )
                }
            ) {
                // As the only weighted child, the banner takes all the width the toolbar leaves.
                ActivityBannerLayout(
                    this,
                    isBooking,
                    Modifier.weight(5f).padding(end = Dp(LayoutConstants.paddingSmall)),
                )
            }
        }

        if (toolbarViewVisibility) {
            // The ToolbarViewModel is kept across recompositions, because it is wrapped in
            // remember.
            ToolbarLayout(
                remember {
                    ToolbarViewModel(
                        onAdjustMap = onNavigateToUser,
                        navigator = homeViewModel.navigator
                    )
                },
                Modifier.wrapContentSize(),
            )
        }
    }
}
