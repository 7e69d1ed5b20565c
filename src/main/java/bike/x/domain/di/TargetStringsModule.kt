/*
 * Declares a Koin module that supplies one shared TargetStringProvider to anything asking for
 * TargetStrings.
 */
package bike.x.domain.di

import bike.x.domain.service.TargetStringProvider
import bike.x.shared.util.TargetStrings
import org.koin.core.module.Module
import org.koin.dsl.module

object TargetStringsModule {
    val module: Module = module {
        single<TargetStrings> { TargetStringProvider() }
    }
}
