/*
 * Exposes a read-only enabled state that starts from the constructor flag and that tests flip with
 * setEnabled and setDisabled.
 */
package bike.x.shared.mocks

import bike.x.shared.service.monitoring.LocationMonitoringService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocationMonitoringServiceMock(
    val enabled: Boolean,
) : LocationMonitoringService {
    private val _isEnabled = MutableStateFlow(enabled)
    /**
     * asStateFlow stops callers from writing the value themselves.
     */
    override val isEnabled = _isEnabled.asStateFlow()

    fun setEnabled() {
        _isEnabled.value = true
    }

    fun setDisabled() {
        _isEnabled.value = false
    }
}
