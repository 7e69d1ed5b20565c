/*
 * Describes the content of a blocking screen item that asks the user either to grant a runtime
 * permission or to turn on a system service: a title, a description, a placeholder image, a button
 * title and a button icon. Two sealed variants share this abstract shape and differ in the type of
 * the tag they carry, an AppPermission or a SystemService. Each variant's companion create
 * function maps its input onto fixed string and image resources.
 */
package bike.x.shared.models.data

import bike.x.shared.models.AppPermission
import bike.x.shared.models.Strings
import bike.x.shared.models.SystemService
import bike.x.shared.resources.Images

import com.splendo.kaluga.permissions.bluetooth.BluetoothPermission
import com.splendo.kaluga.permissions.location.LocationPermission
import com.splendo.kaluga.resources.KalugaImage

/**
 * T fixes the type of the type tag for each subclass: AppPermission for Permission and
 * SystemService for Service.
 */
sealed class BlockingActionItemData<T>() {

    abstract val title: String
    abstract val description: String
    abstract val imagePlaceHolder: KalugaImage
    abstract val buttonTitle: String
    abstract val buttonIcon: KalugaImage
    abstract val type: T

    data class Permission(
        override val title: String,
        override val description: String,
        override val imagePlaceHolder: KalugaImage,
        override val buttonTitle: String,
        override val buttonIcon: KalugaImage,
        override val type: AppPermission,
    ) : BlockingActionItemData<AppPermission>() {
        companion object {
            /**
             * Picks resources by the permission's runtime class. Only Bluetooth and location
             * permissions are mapped; any other permission throws a plain Exception naming it, so
             * callers must pass only these two kinds.
             */
            fun create(permission: com.splendo.kaluga.permissions.base.Permission): Permission = when (permission) {
                is BluetoothPermission -> {
                    Permission(
                        Strings.permissionsBluetoothTitle,
                        Strings.permissionsBluetoothDescription,
                        Images.bluetoothPermissions,
                        Strings.permissionsBluetoothButtonTitle,
                        Images.bluetooth,
                        AppPermission.BLUETOOTH
                    )
                }
                is LocationPermission -> {
                    Permission(
                        Strings.permissionsLocationTitle,
                        Strings.permissionsLocationDescription,
                        Images.locationPermissions,
                        Strings.permissionsLocationButtonTitle,
                        Images.location,
                        AppPermission.LOCATION
                    )
                }
                else -> throw Exception("Non declared permission requested: $permission")
            }
        }
    }

    data class Service(
        override val title: String,
        override val description: String,
        override val imagePlaceHolder: KalugaImage,
        override val buttonTitle: String,
        override val buttonIcon: KalugaImage,
        override val type: SystemService,
    ) : BlockingActionItemData<SystemService>() {
        companion object {
            /**
             * This when has no else branch, so it must cover every SystemService value, and a new
             * value fails compilation until a branch is added here.
             */
            fun create(systemService: SystemService): Service = when (systemService) {
                SystemService.BLUETOOTH -> {
                    // Service items take their description and placeholder image from the
                    // permission resources, while the title and button title come from the
                    // services strings.
                    Service(
                        Strings.servicesBluetoothTitle,
                        Strings.permissionsBluetoothDescription,
                        Images.bluetoothPermissions,
                        Strings.servicesBluetoothButtonTitle,
                        Images.bluetooth,
                        systemService
                    )
                }
                SystemService.LOCATION -> {
                    Service(
                        Strings.servicesLocationTitle,
                        Strings.permissionsLocationDescription,
                        Images.locationPermissions,
                        Strings.servicesLocationButtonTitle,
                        Images.location,
                        systemService
                    )
                }
            }
        }
    }
}
