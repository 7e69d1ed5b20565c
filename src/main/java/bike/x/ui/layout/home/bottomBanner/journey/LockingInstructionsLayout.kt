package bike.x.ui.layout.home.bottomBanner.journey

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.RoutingNavigator
import bike.x.shared.viewModels.journey.LockBikeViewModel
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun LockingInstructionsLayout(
    journeyInfo: JourneyInfo,
    navigator: RoutingNavigator<*>,
) {
    // A LockBikeViewModel is remembered per journey info and navigator and passed to ViewModelComposable
    // with the given journey info and navigator.
    ViewModelComposable(
        viewModel = remember(journeyInfo, navigator) {
            LockBikeViewModel(
                journeyInfo = journeyInfo,
                navigator = navigator
            )
        }
    ) {
        LockingInstructionsLayoutImpl()
    }
}

@Composable
internal fun LockBikeViewModel.LockingInstructionsLayoutImpl() = lockingInstructionsLambda(this)
