/*
 * Holds the shared state for one tab in a journey tab row. Caller-supplied flows for separators,
 * selection and background corners become initialized observables, collected in the view model's
 * coroutineScope. Subclasses supply the tab's id, label, icon and icon colour. The nested sealed
 * Journey class adds an intermediate supertype and forwards every argument unchanged.
 */
package bike.x.shared.viewModels.journey.tabs

import bike.x.shared.models.ButtonWidth
import bike.x.shared.models.RectCorner
import bike.x.shared.resources.Colors
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.resources.KalugaImage
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

sealed class JourneyTabViewModel(
    val index: Int,
    isHorizontalSeparatorVisible: Flow<Boolean>,
    isVerticalSeparatorVisible: Flow<Boolean>,
    isSelected: Flow<Boolean>,
    backgroundRoundedCorners: Flow<List<RectCorner>>,
    val roundedCorners: List<RectCorner>,
    val onSelected: (index: Int, journeyId: String?) -> Unit
) : BaseLifecycleViewModel(), KoinComponent {

    /**
     * Resolved by Koin on first access rather than at construction, so any subclass initializer
     * that reads it needs a Colors binding.
     */
    protected val colors: Colors by inject()

    companion object {
        const val ADD_TAB_ID = "ADD_BIKE"
    }

    /**
     * Nullable, matching the nullable id parameter of onSelected.
     */
    abstract val uid: String?
    abstract val text: String?
    abstract val icon: FlowInitializedObservable<KalugaImage?>
    abstract val iconColor: FlowInitializedObservable<Int>
    /**
     * Subclasses may override this; tabs are flexible-width unless they do.
     */
    open val buttonWidth = ButtonWidth.FLEXIBLE

    /**
     * Until the flow emits, each observable reads false, or an empty corner list for
     * backgroundRoundedCorners.
     */
    val isHorizontalSeparatorVisible = isHorizontalSeparatorVisible.toInitializedObservable(false, coroutineScope)
    val isVerticalSeparatorVisible = isVerticalSeparatorVisible.toInitializedObservable(false, coroutineScope)
    val isSelected = isSelected.toInitializedObservable(false, coroutineScope)
    val backgroundRoundedCorners = backgroundRoundedCorners.toInitializedObservable(listOf(), coroutineScope)

    /**
     * Being sealed, Journey can only be subclassed in the same package and module, as
     * FinishedJourneyTabViewModel is.
     */
    sealed class Journey constructor(
        index: Int,
        isHorizontalSeparatorVisible: Flow<Boolean>,
        isVerticalSeparatorVisible: Flow<Boolean>,
        isSelected: Flow<Boolean>,
        backgroundRoundedCorners: Flow<List<RectCorner>>,
        roundedCorners: List<RectCorner>,
        onSelected: (index: Int, journeyId: String?) -> Unit
    ) : JourneyTabViewModel(
        index,
        isHorizontalSeparatorVisible,
        isVerticalSeparatorVisible,
        isSelected,
        backgroundRoundedCorners,
        roundedCorners,
        onSelected
    )
}
