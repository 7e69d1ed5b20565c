/*
 * Maps each SystemService to its SystemSettings.Services counterpart. Because the when is
 * exhaustive, this function must be updated whenever an enum value is added.
 */
@file:JvmName("SystemServiceKt")

package bike.x.shared.models

import bike.x.shared.navigation.SystemSettings

fun SystemService.asSystemSettings(): SystemSettings.Services {
    return when (this) {
        SystemService.LOCATION -> SystemSettings.Services.Location
        SystemService.BLUETOOTH -> SystemSettings.Services.Bluetooth
    }
}
