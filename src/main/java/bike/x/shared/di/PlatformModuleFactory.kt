/*
 * Supplies the platform-specific half of the dependency graph: platform values the base factory
 * reads, and a Koin module body that registers singletons for permissions, location, Bluetooth,
 * network state, external app handling and blocking-action view models. Koin creates each single
 * on its first lookup and reuses it afterwards. Permissions resolves the shared
 * PermissionsBuilder, so it sees the Bluetooth and location permissions registered on that
 * builder.
 */
package bike.x.shared.di

import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.ExternalAppService
import bike.x.shared.viewModels.permissions.BlockingActionItemViewModel
import bike.x.shared.viewModels.permissions.DefaultBlockingActionItemViewModel
import com.splendo.kaluga.bluetooth.BluetoothBuilder
import com.splendo.kaluga.location.DefaultLocationManager
import com.splendo.kaluga.location.GoogleLocationProvider
import com.splendo.kaluga.location.LocationStateRepoBuilder
import com.splendo.kaluga.permissions.base.Permissions
import com.splendo.kaluga.permissions.base.PermissionsBuilder
import com.splendo.kaluga.permissions.bluetooth.registerBluetoothPermission
import com.splendo.kaluga.permissions.location.LocationPermission
import com.splendo.kaluga.permissions.location.registerLocationPermission
import com.splendo.kaluga.system.network.state.NetworkStateRepoBuilder
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import org.koin.core.module.Module
import org.koin.core.scope.Scope

object PlatformModuleFactory : BasePlatformModuleFactory() {
    override fun platformDefinitions(): PlatformDefinitions = object : PlatformDefinitions {
        // The same dispatcher is returned whatever Koin scope the property is read on.
        override val Scope.firestoreCoroutineContext: CoroutineContext
            get() = Dispatchers.IO

        override val minLocationUpdateDistance: Float
            get() = 0f
    }

    override val declaration: Module.() -> Unit = {

        single<PermissionsBuilder> {
            PermissionsBuilder().apply {
                // Both registrations run inside apply, so the builder is complete before Koin
                // hands it to any consumer.
                registerBluetoothPermission()
                registerLocationPermission()
            }
        }
        single<Permissions> { Permissions(get()) }

        single<LocationPermission> { 
            LocationPermission(
                false,
                true,
            )
        }
        
        single<LocationStateRepoBuilder> {
            // The lambda builds a new Permissions for each context it receives, reusing the shared
            // builder rather than the singleton Permissions instance.
            LocationStateRepoBuilder(
                DefaultLocationManager.Builder(
                    googleLocationProviderSettings = GoogleLocationProvider.Settings()
                ),
                { context -> Permissions(get(), context) }
            )
        }
        single<BluetoothBuilder> { BluetoothBuilder() }
        single<NetworkStateRepoBuilder> { NetworkStateRepoBuilder() }
        
        single<ExternalAppHandler> { ExternalAppService() }

        single<BlockingActionItemViewModel.Builder> {
            DefaultBlockingActionItemViewModel.Builder()
        }
    }
}
