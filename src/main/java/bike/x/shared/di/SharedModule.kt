/*
 * Registers the shared services, monitors, repositories and resources in one Koin module that
 * initKoin loads next to the platform module. Each service is mostly bound to its interface with a
 * no-argument implementation. Koin builds a single on its first get and then hands the same
 * instance to every caller, so a service only exists once something asks for it. The platform
 * module must be loaded with this one, because the Firestore and location entries read its
 * PlatformDefinitions. Because resolution waits until first use, the order of the two modules in
 * initKoin does not matter.
 */
package bike.x.shared.di

import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.resources.AppColors
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.service.AxaLockKeySessionInMemory
import bike.x.shared.service.AxaLockKeySessionService
import bike.x.shared.service.AxaLockService
import bike.x.shared.service.AxaLockServiceImpl
import bike.x.shared.service.BeaconsService
import bike.x.shared.service.BeaconsServiceImpl
import bike.x.shared.service.BikesService
import bike.x.shared.service.BikesServiceImpl
import bike.x.shared.service.BroadcastService
import bike.x.shared.service.BroadcastServiceImpl
import bike.x.shared.service.DefaultLinksService
import bike.x.shared.service.FirestoreService
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.GeoParkingSpotServiceImpl
import bike.x.shared.service.JourneyFirestoreService
import bike.x.shared.service.JourneyFirestoreServiceImpl
import bike.x.shared.service.JourneysService
import bike.x.shared.service.JourneysServiceImpl
import bike.x.shared.service.KeysService
import bike.x.shared.service.KeysServiceImpl
import bike.x.shared.service.LinksService
import bike.x.shared.service.LocksService
import bike.x.shared.service.LocksServiceImpl
import bike.x.shared.service.MapService
import bike.x.shared.service.MapServiceImpl
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.ParkingSpotsServiceImpl
import bike.x.shared.service.PaymentConfigurationsService
import bike.x.shared.service.PaymentConfigurationsServiceImpl
import bike.x.shared.service.PaymentService
import bike.x.shared.service.PaymentServiceImpl
import bike.x.shared.service.PoolsService
import bike.x.shared.service.PoolsServiceImpl
import bike.x.shared.service.ReservationsService
import bike.x.shared.service.ReservationsServiceImpl
import bike.x.shared.service.SubscriptionPlansService
import bike.x.shared.service.SubscriptionPlansServiceImpl
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.service.SubscriptionsServiceImpl
import bike.x.shared.service.SystemServicesService
import bike.x.shared.service.SystemServicesServiceImpl
import bike.x.shared.service.TimerService
import bike.x.shared.service.TimerServiceImpl
import bike.x.shared.service.TimerServiceManaged
import bike.x.shared.service.UsersService
import bike.x.shared.service.UsersServiceImpl
import bike.x.shared.service.monitoring.BluetoothMonitoringImpl
import bike.x.shared.service.monitoring.BluetoothMonitoringService
import bike.x.shared.service.monitoring.LocationMonitoringImpl
import bike.x.shared.service.monitoring.LocationMonitoringService
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.service.monitoring.LocationServiceImpl
import bike.x.shared.service.monitoring.NetworkMonitorRepo
import bike.x.shared.service.monitoring.NetworkMonitoring
import bike.x.shared.service.monitoring.PermissionsService
import bike.x.shared.service.monitoring.PermissionsServiceImpl
import com.splendo.kaluga.bluetooth.BluetoothBuilder
import com.splendo.kaluga.bluetooth.BluetoothService
import com.splendo.kaluga.bluetooth.beacons.Beacons
import com.splendo.kaluga.links.LinksManager
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Held in an object, so the module is built once and reused by every initKoin call.
 */
object SharedModule {
    val module: Module = module {
        // Built from the PlatformDefinitions that the platform module registers.
        single { FirestoreService(with(get<PlatformDefinitions>()) { firestoreCoroutineContext }) }
        // Koin resolves the first argument by the constructor's parameter type. The update
        // distance is read once, when the location service is first built.
        single<LocationService> { LocationServiceImpl(get(), get<PlatformDefinitions>().minLocationUpdateDistance) }

        // No dependencies are passed from here, so changing a constructor means changing its entry
        // in this list.
        single<UsersService> { UsersServiceImpl() }
        single<JourneysService> { JourneysServiceImpl() }
        // A factory: each caller hands in the scope its journey writes run in.
        factory<JourneyFirestoreService> { (coroutineScope: CoroutineScope) -> JourneyFirestoreServiceImpl(coroutineScope) }
        single<ParkingSpotsService> { ParkingSpotsServiceImpl() }
        single<GeoParkingSpotService> { GeoParkingSpotServiceImpl() }
        single<SubscriptionsService> { SubscriptionsServiceImpl() }
        single<SubscriptionPlansService> { SubscriptionPlansServiceImpl() }
        single<ReservationsService> { ReservationsServiceImpl() }
        single<BikesService> { BikesServiceImpl() }
        single<LocksService> { LocksServiceImpl() }
        single<KeysService> { KeysServiceImpl() }
        single<PoolsService> { PoolsServiceImpl() }
        single<PaymentService> { PaymentServiceImpl() }
        single<PaymentConfigurationsService> { PaymentConfigurationsServiceImpl() }
        single<MapService> { MapServiceImpl() }
        single<SystemServicesService> { SystemServicesServiceImpl() }
        single<BroadcastService> { BroadcastServiceImpl() }
        // The links builder is registered as a type of its own, so any definition can get it,
        // separately from LinksService.
        single<LinksManager.Builder> { LinksManager.Builder() }
        single<LinksService> { DefaultLinksService() }
        // One timer: the owner that starts and stops it and the readers of its ticks share it.
        single<TimerServiceManaged> { TimerServiceImpl() } bind TimerService::class

        // The four monitors are singles, so every screen watching permissions, network, location
        // or Bluetooth shares one instance.
        single<PermissionsService> { PermissionsServiceImpl() }
        single<NetworkMonitoring> { NetworkMonitorRepo() }
        single<LocationMonitoringService> { LocationMonitoringImpl() }
        single<BluetoothMonitoringService> { BluetoothMonitoringImpl() }

        // Needs a BluetoothBuilder declared in a module loaded with this one. If none is declared,
        // resolving BluetoothService throws, and so does anything that depends on it.
        single<BluetoothService> { get<BluetoothBuilder>().create() }
        single<Beacons> { Beacons() }
        single<BeaconsService> { BeaconsServiceImpl() }
        single<AxaLockService> { AxaLockServiceImpl() }
        // As a single, one key-session store serves every lock for the life of the Koin
        // application.
        single<AxaLockKeySessionService> { AxaLockKeySessionInMemory() }

        // These three are registered under their concrete classes, so callers get them by class
        // and not by interface.
        single { BookingStateRepo() }
        single { ActiveJourneysStateRepo() }
        single { HomeRoutingNavigator() }

        // Screens ask for Colors; swapping AppColors here changes the palette everywhere.
        single<Colors> { AppColors() }
        // Registered as Images.Danger itself, so a get must name that exact type.
        single { Images.Danger() }
    }
}
