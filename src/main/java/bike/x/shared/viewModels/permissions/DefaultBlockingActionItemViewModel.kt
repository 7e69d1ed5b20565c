/*
 * Builds view models for blocking cards that ask the user to grant app permissions or to turn on a
 * system service. The builder picks the subclass from the data variant. Both subclasses share the
 * title, description and image copied from the data, plus an injected external-app handler. Each
 * exposes its button as an observable that starts as null. The permission variant merges the live
 * states of all its permissions into one summary and rebuilds the button whenever that summary
 * changes. The service variant's button is fixed and opens the matching system settings page.
 */
package bike.x.shared.viewModels.permissions

import bike.x.shared.models.AppPermission.Companion.getPermissions
import bike.x.shared.models.SystemService
import bike.x.shared.models.data.BlockingActionItemData
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.SystemSettings
import bike.x.shared.service.monitoring.PermissionsService
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.permissions.base.PermissionState
import com.splendo.kaluga.resources.KalugaImage
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

sealed class DefaultBlockingActionItemViewModel(
    blockingActionItemData: BlockingActionItemData<*>
) : BaseLifecycleViewModel(), BlockingActionItemViewModel, KoinComponent {

    class Builder() : BlockingActionItemViewModel.Builder {
        override fun create(blockingActionItemData: BlockingActionItemData<*>): BlockingActionItemViewModel {
            // Since this when has no else branch, it must cover every data variant, so a new
            // variant needs its own subclass and branch here.
            return when (blockingActionItemData) {
                is BlockingActionItemData.Permission -> Permission(blockingActionItemData)
                is BlockingActionItemData.Service -> Service(blockingActionItemData)
            }
        }
    }

    override val title: String = blockingActionItemData.title
    override val description: String = blockingActionItemData.description
    override val imagePlaceholder: KalugaImage = blockingActionItemData.imagePlaceHolder
    /**
     * Resolved through Koin the first time a button action uses it.
     */
    protected val externalAppService: ExternalAppHandler by inject()

    class Permission(permissionCardData: BlockingActionItemData.Permission) : DefaultBlockingActionItemViewModel(permissionCardData) {

        private val permissionsService: PermissionsService by inject()
        enum class PermissionsState {
            LOCKED, REQUESTABLE, GRANTED
        }

        // One state flow per permission of the card's type, kept in the order getPermissions
        // returns them.
        private val permissionsListAsFlow = permissionCardData.type.getPermissions().map { permission ->
            permissionsService.get(permission)
        }

        // Requestable outranks locked, so the card offers an in-app request while any permission
        // can still be asked for. For example, states [Granted, Locked, Requestable] give
        // REQUESTABLE, [Granted, Locked] give LOCKED, and all granted give GRANTED.
        private val permissionsState = combine(*permissionsListAsFlow.toTypedArray()) {
            it.let {
                when {
                    it.any { permission -> permission is PermissionState.Denied.Requestable } -> PermissionsState.REQUESTABLE
                    it.any { permission -> permission is PermissionState.Denied.Locked } -> PermissionsState.LOCKED
                    else -> PermissionsState.GRANTED
                }
            }
        }

        // The observable holds null until the combined state first emits. Locked and granted both
        // send the user to the app's permission settings, since a locked permission cannot be
        // requested from inside the app.
        override val buttonViewModel: FlowInitializedObservable<PermissionButtonViewModel?> = permissionsState.map {
            when (it) {
                PermissionsState.LOCKED,
                PermissionsState.GRANTED -> PermissionButtonViewModel(
                        permissionCardData.buttonTitle,
                        permissionCardData.buttonIcon,
                        true
                    ) {
                        externalAppService.openAppPermissionSettings()
                    }

                PermissionsState.REQUESTABLE -> PermissionButtonViewModel(
                    permissionCardData.buttonTitle,
                    permissionCardData.buttonIcon,
                    true
                ) {
                    // Request each permission in turn, waiting for one request to finish before the next
                    coroutineScope.launch {
                        // The list comes from the card type again, not from the observed states,
                        // so every permission is requested, including ones already granted.
                        permissionCardData.type.getPermissions().forEach { permission ->
                            launch {
                                permissionsService.request(permission)
                            }.join()
                        }
                    }
                }
            }
        }.toInitializedObservable(null, coroutineScope)
    }

    class Service(blockingActionItemData: BlockingActionItemData.Service) : DefaultBlockingActionItemViewModel(blockingActionItemData) {

        /**
         * Emits a single fixed button, so the observable moves from null to this value once and
         * then stays there.
         */
        override val buttonViewModel: FlowInitializedObservable<PermissionButtonViewModel?> =
            flowOf(
                PermissionButtonViewModel(
                    blockingActionItemData.buttonTitle,
                    blockingActionItemData.buttonIcon,
                    true
                ) {
                    // This when has no else branch, so a new SystemService value needs a settings
                    // destination here.
                    val services = when (blockingActionItemData.type) {
                        SystemService.LOCATION -> SystemSettings.Services.Location
                        SystemService.BLUETOOTH -> SystemSettings.Services.Bluetooth
                    }
                    externalAppService.openServiceSettings(services)
                }
            ).toInitializedObservable(null, coroutineScope)
    }
}
