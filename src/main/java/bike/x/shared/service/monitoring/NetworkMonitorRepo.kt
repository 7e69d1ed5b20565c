/*
 * Tracks connectivity by collecting connection types from a network repo made with an injected
 * builder, and reduces each one to Online, Offline or Unknown. Collection starts in init, in the
 * repo's own coroutine scope, and keeps running while that scope lives. Results go to a private
 * state flow, which isConnected reads without suspending.
 */
package bike.x.shared.service.monitoring

import com.splendo.kaluga.base.state.HotStateFlowRepo
import com.splendo.kaluga.logging.debug
import com.splendo.kaluga.system.network.NetworkConnectionType
import com.splendo.kaluga.system.network.state.NetworkStateRepo
import com.splendo.kaluga.system.network.state.NetworkStateRepoBuilder
import com.splendo.kaluga.system.network.state.network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NetworkMonitorRepo : HotStateFlowRepo<NetworkMonitorState>(
    initialState = { NetworkMonitorState.Unknown }
), NetworkMonitoring, KoinComponent {

    private val networkStateRepoBuilder: NetworkStateRepoBuilder by inject()
    // Reading the lazily injected builder here resolves it during construction, so Koin must
    // already provide it.
    private val networkStateRepo: NetworkStateRepo = networkStateRepoBuilder.create()
    private val _networkState = MutableStateFlow<NetworkMonitorState>(NetworkMonitorState.Unknown)

    // Stays false until the first Cellular or Wifi emission, since the flow starts as Unknown.
    override fun isConnected(): Boolean = _networkState.value is NetworkMonitorState.Online

    init {
        launch {
            networkStateRepo.network().collect { type ->
                debug("NetworkMonitorRepo") { "🔥 Network is $type" }
                when {
                    // Cellular is matched by equality and Wifi by type; a type that matches no
                    // branch leaves the last value in place.
                    type == NetworkConnectionType.Known.Cellular || type is NetworkConnectionType.Known.Wifi -> {
                        _networkState.value = NetworkMonitorState.Online
                    }
                    type == NetworkConnectionType.Known.Absent -> {
                        _networkState.value = NetworkMonitorState.Offline
                    }
                    type is NetworkConnectionType.Unknown.WithLastNetwork || type is NetworkConnectionType.Unknown.WithoutLastNetwork -> {
                        _networkState.value = NetworkMonitorState.Unknown
                    }
                }
            }
        }
    }
}
