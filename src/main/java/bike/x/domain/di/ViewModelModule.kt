/*
 * Declares a Koin module that builds a new HomeViewModel, with its own fresh
 * AlertPresenter.Builder, on every request.
 */
package bike.x.domain.di

import bike.x.shared.viewModels.home.variants.HomeViewModel
import com.splendo.kaluga.alerts.AlertPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.module.Module
import org.koin.dsl.module

object ViewModelModule : KoinComponent {

    val module: Module = module {
        factory { HomeViewModel(AlertPresenter.Builder()) }
    }

}
