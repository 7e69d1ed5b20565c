/*
 * Reports which of the app's configured permissions are not currently allowed, and derives summary
 * flows from that list. The configured permissions are flattened into one list, and each is mapped
 * to its state repository through the injected Permissions. Those state flows are combined into
 * the denied list, which feeds the count, all-granted and per-type flags. get and request pass
 * straight through to Permissions.
 */
package bike.x.shared.service.monitoring

import bike.x.shared.models.AppConfig

import com.splendo.kaluga.base.state.StateRepo
import com.splendo.kaluga.permissions.base.Permission
import com.splendo.kaluga.permissions.base.PermissionState
import com.splendo.kaluga.permissions.base.Permissions
import com.splendo.kaluga.permissions.location.LocationPermission
import com.splendo.kaluga.permissions.bluetooth.BluetoothPermission

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PermissionsServiceImpl : KoinComponent, PermissionsService {

    private val appConfig by inject<AppConfig>()
    private val permissions by inject<Permissions>()

    /**
     * The order of this list fixes the indices that deniedPermissions uses to map states back to
     * permissions. Duplicates are kept.
     */
    private val permissionsList: List<Permission> = appConfig.permissions.values.flatten()
    private val permissionStates: List<StateRepo<PermissionState<Permission>, MutableStateFlow<PermissionState<Permission>>>> = permissionsList.map {
        permissions.get(it)
    }

    override val deniedPermissions: Flow<List<Permission>> = combine(permissionStates) {
        val filteredList = mutableListOf<Permission>()
        // combine passes the latest states in the order of permissionStates, so index i pairs with
        // permissionsList[i].
        it.forEachIndexed { index, permissionState ->
            if (permissionState !is PermissionState.Allowed) {
                filteredList.add(permissionsList[index])
            }
        }
        filteredList
    }
    override val deniedPermissionsCount: Flow<Int> = deniedPermissions.map { it.size }
    override val areAllPermissionGranted: Flow<Boolean> = deniedPermissionsCount.map { it == 0 }

    /**
     * This is true when no LocationPermission is denied, and also when none is configured.
     */
    override val locationPermissionGranted: Flow<Boolean> = deniedPermissions.map { deniedPermission ->
        deniedPermission.indexOfFirst {
            it is LocationPermission
        } < 0
    }
    override val blueToothPermissionGranted: Flow<Boolean> = deniedPermissions.map { deniedPermission ->
        deniedPermission.indexOfFirst {
            it is BluetoothPermission
        } < 0
    }

    override fun get(p: Permission): StateRepo<PermissionState<Permission>, MutableStateFlow<PermissionState<Permission>>> =
        permissions.get(p)

    override suspend fun request(p: Permission): Boolean =
        permissions.request(p)
}
