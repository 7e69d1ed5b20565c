/*
 * Base for screens that list blocking action items. Subclasses supply the items, the title and the
 * close handling. This class injects the item builder that subclasses use and offers a chat entry
 * point through the navigator.
 */
package bike.x.shared.viewModels.permissions

import bike.x.shared.models.AppVariant
import bike.x.shared.navigation.HomeRoutingNavigator
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

abstract class BaseBlockingActionsViewModel(
    val navigator: HomeRoutingNavigator,
    alertPresenter: BaseAlertPresenter.Builder
) : BaseLifecycleViewModel(), KoinComponent {

    abstract val blockingActionItemViewModels: FlowInitializedObservable<List<BlockingActionItemViewModel>>

    abstract val title:String

    abstract fun onClose()

    /**
     * Resolved lazily through Koin on first access, with the constructor's alert presenter passed
     * as the injection parameter.
     */
    protected val blockingActionItemViewModelBuilder: BlockingActionItemViewModel.Builder by inject {
        parametersOf(alertPresenter)
    }

    private val appVariant: AppVariant by inject()

    /**
     * Read once at construction, which resolves the injected app variant right away; the stored
     * Boolean does not follow later changes.
     */
    val isChatButtonVisible: Boolean = appVariant.isChatEnabled

    fun onChatPressed() {
        navigator.showChat()
    }
}
