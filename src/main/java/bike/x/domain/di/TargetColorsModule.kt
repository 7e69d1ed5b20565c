/*
 * Declares a Koin module that supplies one shared TargetColorProvider to anything asking for
 * TargetColors.
 */
package bike.x.domain.di

import bike.x.domain.service.TargetColorProvider
import bike.x.shared.util.TargetColors
import org.koin.core.module.Module
import org.koin.dsl.module

object TargetColorsModule {
    val module: Module = module {
        single<TargetColors> { TargetColorProvider() }
    }
}
