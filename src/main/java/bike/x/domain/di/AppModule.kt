/*
 * Koin module that binds two singletons: the app variant, looked up by a fixed package-style
 * identifier, and AppConfigImpl as the configuration.
 */
package bike.x.domain.di

import bike.x.model.AppConfigImpl
import bike.x.shared.models.AppConfig
import bike.x.shared.models.AppVariant
import org.koin.dsl.module

object AppModule {
    val module = module {
        single<AppVariant> {
            AppVariant.get("bike.x.elocksbyecox")
        }

        single<AppConfig> {
            AppConfigImpl()
        }
    }
}
