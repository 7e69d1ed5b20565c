/*
 * Lets callers ask, without suspending, whether the device currently has a connection.
 */
package bike.x.shared.service.monitoring

interface NetworkMonitoring {
    fun isConnected(): Boolean
}
