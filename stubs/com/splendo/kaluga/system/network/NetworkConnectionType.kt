// Stand-in for Kaluga's network types (com.splendo.kaluga.system.network), which Maven Central
// does not serve: the kinds of connection the app tells apart.
package com.splendo.kaluga.system.network

sealed class NetworkConnectionType {
    sealed class Known : NetworkConnectionType() {
        object Cellular : Known()
        /** Wi-Fi, or another unmetered fixed link (ethernet). */
        data class Wifi(val isExpensive: Boolean = false) : Known()
        object Absent : Known()
    }

    /** The connection could not be read (for instance without ACCESS_NETWORK_STATE). */
    sealed class Unknown : NetworkConnectionType() {
        data class WithLastNetwork(val lastKnownNetwork: Known) : Unknown()
        object WithoutLastNetwork : Unknown()
    }

    override fun toString(): String = this::class.simpleName ?: "NetworkConnectionType"
}
