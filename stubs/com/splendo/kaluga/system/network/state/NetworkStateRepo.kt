// Stand-in for Kaluga's network state (com.splendo.kaluga.system.network.state), which Maven
// Central does not serve: the default network from Android's ConnectivityManager, followed through
// its default network callback.
package com.splendo.kaluga.system.network.state

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.splendo.kaluga.base.ApplicationHolder
import com.splendo.kaluga.system.network.NetworkConnectionType
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class NetworkStateRepoBuilder(private val context: Context? = null) {
    fun create() = NetworkStateRepo(context ?: ApplicationHolder.applicationContext)
}

class NetworkStateRepo internal constructor(private val context: Context) {
    @Volatile private var lastKnown: NetworkConnectionType.Known? = null

    internal val connectionTypes: Flow<NetworkConnectionType> = callbackFlow {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        trySend(current(manager))
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(current(manager)) }
            override fun onLost(network: Network) { trySend(current(manager)) }
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) { trySend(current(manager)) }
        }
        val registered = try {
            manager?.registerDefaultNetworkCallback(callback)
            manager != null
        } catch (e: SecurityException) {
            false
        }
        awaitClose { if (registered) manager?.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    @Suppress("DEPRECATION")
    private fun current(manager: ConnectivityManager?): NetworkConnectionType {
        val known: NetworkConnectionType.Known = try {
            manager ?: return unknown()
            val network = manager.activeNetwork ?: return NetworkConnectionType.Known.Absent.also { lastKnown = it }
            val capabilities = manager.getNetworkCapabilities(network)
            when {
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> NetworkConnectionType.Known.Cellular
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true ->
                    NetworkConnectionType.Known.Wifi(capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) != true)
                // No transport given: fall back to the older network info.
                else -> when (manager.activeNetworkInfo?.takeIf { it.isConnected }?.type) {
                    null -> NetworkConnectionType.Known.Absent
                    ConnectivityManager.TYPE_MOBILE -> NetworkConnectionType.Known.Cellular
                    else -> NetworkConnectionType.Known.Wifi()
                }
            }
        } catch (e: SecurityException) {
            return unknown()
        }
        lastKnown = known
        return known
    }

    private fun unknown(): NetworkConnectionType =
        lastKnown?.let { NetworkConnectionType.Unknown.WithLastNetwork(it) } ?: NetworkConnectionType.Unknown.WithoutLastNetwork
}

fun NetworkStateRepo.network(): Flow<NetworkConnectionType> = connectionTypes
