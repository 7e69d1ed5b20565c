package bike.x.shared.di

import com.splendo.kaluga.base.ApplicationHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.dsl.KoinAppDeclaration

/**
 * Starts Koin with the app's modules from [appDeclaration], the shared services and the platform
 * declarations. ApplicationHolder.application must be set first: it is the Context handed to Koin.
 */
fun initKoin(appDeclaration: KoinAppDeclaration = {}): KoinApplication = startKoin {
    androidContext(ApplicationHolder.application)
    appDeclaration()
    // Both modules must load together: the shared Firestore and location singles read
    // PlatformDefinitions, which only the platform module registers.
    modules(SharedModule.module, PlatformModuleFactory.module)
}
