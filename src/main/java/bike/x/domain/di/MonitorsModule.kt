/*
 * Koin singletons for Kaluga's Bluetooth and location monitors, each created through its builder
 * on first request.
 */
package bike.x.domain.di

import android.bluetooth.BluetoothAdapter
import com.splendo.kaluga.bluetooth.BluetoothMonitor
import com.splendo.kaluga.location.LocationMonitor
import org.koin.dsl.module

object MonitorsModule {
    val module = module {
        single<BluetoothMonitor> {
            // The platform's default adapter, which is null on devices without Bluetooth.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            BluetoothMonitor.Builder(bluetoothAdapter = adapter)
                .create()
        }
        single<LocationMonitor> {
            LocationMonitor.Builder()
                .create()
        }
    }
}
