/*
 * Declares location monitoring as a MonitoringService, adding no members.
 */
package bike.x.shared.service.monitoring

import bike.x.shared.interfaces.MonitoringService

interface LocationMonitoringService :
    MonitoringService
