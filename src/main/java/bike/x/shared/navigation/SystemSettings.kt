/*
 * Sealed set of device services, Location and Bluetooth, carrying no data.
 */
package bike.x.shared.navigation

sealed class SystemSettings {
    sealed class Services : SystemSettings() {
        object Location : Services()
        object Bluetooth : Services()
    }
}
