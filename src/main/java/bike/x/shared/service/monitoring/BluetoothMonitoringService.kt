/*
 * Bluetooth-specific monitoring type adding nothing to MonitoringService.
 */
package bike.x.shared.service.monitoring

import bike.x.shared.interfaces.MonitoringService

interface BluetoothMonitoringService : MonitoringService
