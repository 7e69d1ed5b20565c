package bike.x.domain.di

import bike.x.shared.service.UserAuthServiceImpl
import org.koin.core.module.Module
import org.koin.dsl.module

object NetworkingModule {
    val module: Module = module {
        // Registered under its concrete type only, so consumers must inject UserAuthServiceImpl
        // itself, not an interface.
        single { UserAuthServiceImpl() }
    }
}
