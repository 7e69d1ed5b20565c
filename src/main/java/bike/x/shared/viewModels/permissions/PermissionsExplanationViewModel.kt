/*
 * Shows the user which permissions are currently denied as a list of blocking items, rebuilding
 * that list whenever the permissions service reports a change, and hands both closing and
 * continuing to the caller's callback.
 */
package bike.x.shared.viewModels.permissions

import bike.x.shared.models.Strings
import bike.x.shared.models.data.BlockingActionItemData
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.monitoring.PermissionsService

import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable

import kotlinx.coroutines.flow.map

import org.koin.core.component.inject

class PermissionsExplanationViewModel(
    navigator: HomeRoutingNavigator,
    alertPresenter: BaseAlertPresenter.Builder,
    val onContinuePressed: () -> Unit,
) : BaseBlockingActionsViewModel(navigator, alertPresenter) {

    /**
     * Resolved from Koin lazily, on first access, which happens in the initializer of
     * blockingActionItemViewModels.
     */
    private val permissionsService: PermissionsService by inject()

    override val title: String = Strings.permissionsExplanationTitle
    val buttonText: String = Strings.receiptButtonContinue

    /**
     * Each emitted list of denied permissions becomes permission data and then item view models;
     * before the first emission, observers see an empty list.
     */
    override val blockingActionItemViewModels: FlowInitializedObservable<List<BlockingActionItemViewModel>> = permissionsService.deniedPermissions
        .map { deniedPermission -> deniedPermission.map { BlockingActionItemData.Permission.create(it) } }
        .map { deniedPermissions -> deniedPermissions.map { blockingActionItemViewModelBuilder.create(it) } }
        .toInitializedObservable(emptyList(), coroutineScope)

    /**
     * Closing runs the same callback as continuing.
     */
    override fun onClose() {
        onContinuePressed()
    }
}
