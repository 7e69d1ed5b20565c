/*
 * Base view model for one selectable banner item: subclasses supply the title text and uid, the
 * selection flow is exposed as an observable, and taps are reported back through onSelected with
 * the item itself.
 */
package bike.x.shared.viewModels.home.topBanner.row

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.Flow

sealed class BaseActivityBannerItemViewModel(
    isSelected: Flow<Boolean>,
    val onSelected: (BaseActivityBannerItemViewModel) -> Unit
) : BaseLifecycleViewModel() {
    abstract val titleLabelText: FlowInitializedObservable<String>
    /**
     * Reads false until the given flow first emits; it is collected in this view model's
     * coroutineScope.
     */
    val isSelected: FlowInitializedObservable<Boolean> = isSelected.toInitializedObservable(false, coroutineScope)
    abstract val uid: String
}
