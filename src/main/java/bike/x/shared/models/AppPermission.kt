/*
 * Groups platform permissions into buckets that are requested together. Each constant maps to a
 * Kaluga permission class, and its concrete permission set is read from the AppConfig that Koin
 * provides.
 */
package bike.x.shared.models

import com.splendo.kaluga.permissions.base.Permission
import com.splendo.kaluga.permissions.bluetooth.BluetoothPermission
import com.splendo.kaluga.permissions.location.LocationPermission
import kotlin.reflect.KClass
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * An Enum class for represents a buckette of [Permissions] that should be requested together
 */
enum class AppPermission {
    LOCATION,
    BLUETOOTH,
    ;

    fun toPermissionKClass(): KClass<out Permission> = when (this) {
        LOCATION -> LocationPermission::class
        BLUETOOTH -> BluetoothPermission::class
    }

    companion object : KoinComponent {
        /**
         * Needs an AppConfig registered in Koin, and throws if the config's permissions map has no
         * entry for this bucket.
         */
        fun AppPermission.getPermissions(): Set<Permission> = get<AppConfig>().permissions[this]!!
    }
}
