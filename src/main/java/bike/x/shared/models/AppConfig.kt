package bike.x.shared.models

import com.splendo.kaluga.permissions.base.Permission

/**
 * Interface for specifying and retrieving configuration data for the application
 */
interface AppConfig {
    /**
     * The version of this application
     */
    val version: String

    /**
     * The system services this application has transormed to by parsing this application config
     */
    val systemServices: List<SystemService>

    /**
     * The permissions this application will need to access the services it requires depending on their state
     */
    val permissions: Map<AppPermission, Set<Permission>>

    /**
     * The client this application will communicate with
     */
    val client: String

    /**
     * The URL this application will use to access payments
     */
    val paymentURL: String
}
