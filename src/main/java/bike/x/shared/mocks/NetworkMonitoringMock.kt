/*
 * Reports a connection state fixed at construction, connected unless told otherwise.
 */
package bike.x.shared.mocks

import bike.x.shared.service.monitoring.NetworkMonitoring

class NetworkMonitoringMock(
    private val isConnected: Boolean = true
) : NetworkMonitoring {
    override fun isConnected(): Boolean = isConnected
}
