/*
 * Contract for watching permissions as flows: an all-granted flag, Bluetooth and location flags,
 * and the denied permissions with their count. It also offers a state flow for each permission and
 * a suspending request that returns a Boolean.
 */
package bike.x.shared.service.monitoring

import com.splendo.kaluga.permissions.base.Permission
import com.splendo.kaluga.permissions.base.PermissionState
import kotlinx.coroutines.flow.Flow

interface PermissionsService {

    val areAllPermissionGranted: Flow<Boolean>
    val blueToothPermissionGranted: Flow<Boolean>
    val locationPermissionGranted: Flow<Boolean>
    val deniedPermissions : Flow<List<Permission>>
    val deniedPermissionsCount : Flow<Int>

    fun get(permission: Permission): Flow<PermissionState<*>>
    suspend fun request(permission: Permission) : Boolean
}
