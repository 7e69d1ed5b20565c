/*
 * Turns the stream of disabled system services into a list of blocking-action item view models and
 * a pluralized subtitle. Both are exposed as initialized observables collected in this view
 * model's coroutine scope. The item builder is injected with the alert presenter builder as its
 * parameter.
 */
package bike.x.shared.viewModels.permissions

import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.SystemService
import bike.x.shared.models.data.BlockingActionItemData
import bike.x.shared.service.SystemServicesService

import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class DisabledServicesViewModel(alertPresenter: BaseAlertPresenter.Builder) : BaseLifecycleViewModel(), KoinComponent {

    private val blockingActionItemViewModelBuilder: BlockingActionItemViewModel.Builder by inject { parametersOf(alertPresenter) }
    private val systemServicesService: SystemServicesService by inject()
    /**
     * Must stay below the service property: the lazy delegate is set up in declaration order, so
     * reading it earlier would fail.
     */
    private val disabledServicesCount: Flow<Int> = systemServicesService.disabledServicesCount

    /**
     * Each emission rebuilds every item view model; observers see an empty list until the first
     * emission.
     */
    val disabledServicesItemViewModels: FlowInitializedObservable<List<BlockingActionItemViewModel>> = systemServicesService.disabledServices
        .map { services: List<SystemService> -> services.map { BlockingActionItemData.Service.create(it) } }
        .map { it.map { blockingActionItemViewModelBuilder.create(it) } }
        .toInitializedObservable(emptyList(), coroutineScope)

    val title: String = Strings.permissionsTitle
    /**
     * Shows an empty string until the count flow first emits.
     */
    val subtitle: FlowInitializedObservable<String> = disabledServicesCount
        .map { Plurals.permissionsSubtitleFormat(it) }
        .toInitializedObservable("", coroutineScope)
}
