/*
 * Wraps ActivityBannerBookingItemViewModel so that each field is a Value, whose value() reads the
 * matching observable as Compose state when called from a composable. The four infoItem fields all
 * read the one infoItem observable and pick a different part of it.
 */
package bike.x.ui.layout.home.topBanner.activityRow

import androidx.compose.runtime.Composable

import bike.x.shared.resources.TextStyle
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerBookingItemViewModel

import com.splendo.kaluga.architecture.compose.state

/**
 * The booking row's view model, each field read as Compose state through value().
 */
class ActivityBannerBookingItemUiModel(viewModel: ActivityBannerBookingItemViewModel) {

    /**
     * Value stores only the read lambda. Nothing is read until value() runs, so the state is read
     * in the calling composition.
     */
    class Value<T>(private val read: @Composable () -> T) {
        @Composable
        fun value(): T = read()
    }

    val titleLabelText: Value<String> = Value { viewModel.titleLabelText.state().value }
    val isSelected: Value<Boolean> = Value { viewModel.isSelected.state().value }
    val infoItemPrimaryText: Value<String> = Value { viewModel.infoItem.state().value.primaryText }
    val infoItemPrimaryTextStyle: Value<TextStyle> = Value { viewModel.infoItem.state().value.primaryTextStyle }
    val infoItemSecondaryText: Value<String?> = Value { viewModel.infoItem.state().value.secondaryText }
    val infoItemSecondaryTextStyle: Value<TextStyle> = Value { viewModel.infoItem.state().value.secondaryTextStyle }
}
