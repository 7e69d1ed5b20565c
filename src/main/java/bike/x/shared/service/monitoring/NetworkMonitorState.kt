/*
 * The three connectivity states the monitor reports, usable as a Kaluga state.
 */
package bike.x.shared.service.monitoring

import com.splendo.kaluga.base.state.KalugaState

sealed class NetworkMonitorState : KalugaState {
    object Online : NetworkMonitorState()
    object Offline : NetworkMonitorState()
    object Unknown : NetworkMonitorState()
}
