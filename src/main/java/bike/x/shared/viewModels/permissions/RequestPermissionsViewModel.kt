/*
 * Lists the requested permissions that are still denied as blocking action items, and returns to
 * the home root once none remain. Denied permissions from the injected service are filtered, then
 * wrapped as item data, then turned into item view models. The result is an observable that starts
 * empty in the view model's coroutine scope.
 */
package bike.x.shared.viewModels.permissions

import bike.x.shared.models.AppPermission
import bike.x.shared.models.Strings
import bike.x.shared.models.data.BlockingActionItemData
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.monitoring.PermissionsService
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject

class RequestPermissionsViewModel(
    navigator: HomeRoutingNavigator,
    alertPresenter: BaseAlertPresenter.Builder,
    requestedPermissions: List<AppPermission>,
) : BaseBlockingActionsViewModel(navigator, alertPresenter) {

    private val permissionsService: PermissionsService by inject()

    override val title = Strings.permissionsRequestTitle
    val subtitle = Strings.permissionsRequestSubtitle

    override val blockingActionItemViewModels =
        permissionsService.deniedPermissions.map { permissions ->
            // Only denied permissions that were requested
            permissions.filter { permission ->
                requestedPermissions.any { it.toPermissionKClass() == permission::class }
            }
        }.map { permissions ->
            permissions.map { BlockingActionItemData.Permission.create(it) }.also {
                // This runs on every empty emission from the service, but not on the observable's
                // initial empty value, which skips these maps.
                if (it.isEmpty()) onClose()
            }
        }.map { permissions ->
            permissions.map { blockingActionItemViewModelBuilder.create(it) }
        }.toInitializedObservable(emptyList(), coroutineScope)

    override fun onClose() {
        navigator.navigate(HomeRoutingNavigator.RoutingState.Root)
    }
}
