/*
 * Contract for one blocking-action item: a fixed title, description and image, plus an observable
 * button that may be null; Builder makes an item from its data.
 */
package bike.x.shared.viewModels.permissions

import bike.x.shared.models.data.BlockingActionItemData
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.resources.KalugaImage

interface BlockingActionItemViewModel {
    val buttonViewModel: FlowInitializedObservable<PermissionButtonViewModel?>
    val title: String
    val description: String
    val imagePlaceholder: KalugaImage

    interface Builder {
        fun create(
            blockingActionItemData: BlockingActionItemData<*>
        ): BlockingActionItemViewModel
    }
}
