/*
 * Android application entry point: on process start it registers itself with Kaluga's
 * ApplicationHolder, initializes Firebase, and then starts Koin with the app's seven dependency
 * modules.
 */
package bike.x

import android.app.Application
import bike.x.domain.di.AppModule
import bike.x.domain.di.ChatModule
import bike.x.domain.di.MonitorsModule
import bike.x.domain.di.NetworkingModule
import bike.x.domain.di.TargetColorsModule
import bike.x.domain.di.TargetStringsModule
import bike.x.domain.di.ViewModelModule
import bike.x.shared.di.initKoin
import bike.x.shared.util.initializeFirebase
import com.splendo.kaluga.base.ApplicationHolder

class XbikeApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Assigned first, ahead of the Firebase and Koin setup, so Kaluga code run later can reach
        // the application.
        ApplicationHolder.application = this

        initializeFirebase(applicationContext)
        initKoin {
            modules(
                NetworkingModule.module,
                MonitorsModule.module,
                ViewModelModule.module,
                ChatModule.module,
                AppModule.module,
                TargetStringsModule.module,
                TargetColorsModule.module,
            )
        }
    }
}
