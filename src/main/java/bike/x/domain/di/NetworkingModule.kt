package bike.x.domain.di

import bike.x.shared.service.UserAuthService
import bike.x.shared.service.UserAuthServiceImpl
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object NetworkingModule {
    val module: Module = module {
        // One instance, resolved under its concrete type and under the UserAuthService interface.
        single { UserAuthServiceImpl() } bind UserAuthService::class
    }
}
