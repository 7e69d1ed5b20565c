package bike.x.ui.layout.home.topBanner.activityRow

import androidx.compose.runtime.Composable

import bike.x.shared.viewModels.home.topBanner.row.BaseActivityBannerJourneyItemViewModel

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
public fun ActivityBannerJourneyItemLayout(activityBannerViewModel: BaseActivityBannerJourneyItemViewModel) {
    // Binds the view model to this composition; the content block draws nothing.
    ViewModelComposable(activityBannerViewModel) {
    }
}
