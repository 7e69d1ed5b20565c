/*
 * Declares flows reporting whether every system service is enabled, plus the disabled ones and
 * their count.
 */
package bike.x.shared.service

import bike.x.shared.models.SystemService

import kotlinx.coroutines.flow.Flow

interface SystemServicesService {
    val areAllServicesEnabled: Flow<Boolean>
    val disabledServices: Flow<List<SystemService>>
    val disabledServicesCount: Flow<Int>
}
