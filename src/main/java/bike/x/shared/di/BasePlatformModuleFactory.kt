package bike.x.shared.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Subclasses give the definitions and declarations; the module is built once, on first read.
 */
abstract class BasePlatformModuleFactory {
    abstract fun platformDefinitions(): PlatformDefinitions
    abstract val declaration: Module.() -> Unit

    /**
     * The platform's declarations plus its [PlatformDefinitions], which the shared module reads.
     */
    val module: Module by lazy {
        module {
            single<PlatformDefinitions> { platformDefinitions() }
            declaration()
        }
    }
}
