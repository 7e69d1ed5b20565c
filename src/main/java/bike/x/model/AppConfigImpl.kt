/*
 * Supplies the app's fixed configuration: client identifier, version, payment URL and the location
 * and Bluetooth permissions and system services the app relies on.
 */
package bike.x.model

import bike.x.shared.models.AppConfig
import bike.x.shared.models.AppPermission
import bike.x.shared.models.Environment
import bike.x.shared.models.SystemService
import bike.x.shared.models.paymentURL
import com.splendo.kaluga.permissions.base.Permission
import com.splendo.kaluga.permissions.bluetooth.BluetoothPermission
import com.splendo.kaluga.permissions.location.LocationPermission

class AppConfigImpl : AppConfig {

    override val client: String = "bike.x.elocksbyecox"
    override val version: String = "4.4.0"
    /**
     * Resolved once at construction from the environment chosen by getEnv.
     */
    override val paymentURL: String = getEnv().paymentURL
    /**
     * Location is requested for foreground use only, with precise accuracy.
     */
    override val permissions: Map<AppPermission, Set<Permission>> = mapOf(
        AppPermission.LOCATION to setOf(LocationPermission(background = false, precise = true)),
        AppPermission.BLUETOOTH to setOf(BluetoothPermission)
    )

    override val systemServices: List<SystemService> = listOf(SystemService.LOCATION, SystemService.BLUETOOTH)

    private fun getEnv() : Environment {
        // Falls back to PRODUCTION when building the environment from this name yields null.
        return Environment("Production") ?: Environment.PRODUCTION
    }
}
