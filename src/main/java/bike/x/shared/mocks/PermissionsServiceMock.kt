/*
 * Fakes permission state with two mutable boolean flows, one for location and one for Bluetooth,
 * from which the all-granted flag and the denied count are combined. A request for either
 * permission, or grantAll, sets its flow to granted, so observers of the derived flows see the
 * change. get emits nothing, and the denied list is always empty.
 */
package bike.x.shared.mocks

import bike.x.shared.service.monitoring.PermissionsService

import com.splendo.kaluga.permissions.base.Permission
import com.splendo.kaluga.permissions.base.PermissionState
import com.splendo.kaluga.permissions.bluetooth.BluetoothPermission
import com.splendo.kaluga.permissions.location.LocationPermission

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

class PermissionsServiceMock(isLocationGrantedInitialValue: Boolean, isBluetoothGrantedInitialValue: Boolean) : PermissionsService {

    // Counts a denied permission as 1
    private fun Boolean.toInt(): Int = if (!this) 1 else 0

    private val isLocationGranted = MutableStateFlow(isLocationGrantedInitialValue)
    private val isBluetoothGranted = MutableStateFlow(isBluetoothGrantedInitialValue)

    override val areAllPermissionGranted: Flow<Boolean> =
        combine(isLocationGranted, isBluetoothGranted) { f1, f2 -> f1 && f2 }

    override val locationPermissionGranted: Flow<Boolean> = isLocationGranted

    override val blueToothPermissionGranted: Flow<Boolean> = isBluetoothGranted

    /**
     * Each denied flag counts as 1, so location granted and Bluetooth denied gives 1, and both
     * denied gives 2.
     */
    override val deniedPermissionsCount: Flow<Int> =
        combine(isLocationGranted, isBluetoothGranted) { f1, f2 -> f1.toInt() + f2.toInt() }
    override val deniedPermissions: Flow<List<Permission>> = flowOf(emptyList())


    override fun get(p: Permission): Flow<PermissionState<*>> = flowOf()

    fun grantAll() {
        isLocationGranted.value = true
        isBluetoothGranted.value = true
    }

    /**
     * A location or Bluetooth request always succeeds and returns true; any other permission type
     * changes nothing and returns false.
     */
    override suspend fun request(p: Permission): Boolean {
        when (p) {
            is LocationPermission -> {
                isLocationGranted.value = true
                return isLocationGranted.value
            }
            is BluetoothPermission -> {
                isBluetoothGranted.value = true
                return isBluetoothGranted.value
            }
            else -> return false
        }
    }
}
