/*
 * Builds the tab for adding a journey. It has a fixed plus icon in the onBackground2 colour, the
 * shared ADD_TAB_ID as its uid, and no text. Unlike the active tab, it extends JourneyTabViewModel
 * directly and supplies its own buttonWidth. All other constructor arguments go to the base class.
 */
package bike.x.shared.viewModels.journey.tabs

import bike.x.shared.models.ButtonWidth
import bike.x.shared.models.RectCorner
import bike.x.shared.resources.Images
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.resources.KalugaImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class AddJourneyTabViewModel(
    index: Int,
    override val buttonWidth: ButtonWidth,
    isHorizontalSeparatorVisible: Flow<Boolean>,
    isVerticalSeparatorVisible: Flow<Boolean>,
    isSelected: Flow<Boolean>,
    backgroundRoundedCorners: Flow<List<RectCorner>>,
    roundedCorners: List<RectCorner>,
    onSelected: (Int, String?) -> Unit
) : JourneyTabViewModel(
    index,
    isHorizontalSeparatorVisible,
    isVerticalSeparatorVisible,
    isSelected,
    backgroundRoundedCorners,
    roundedCorners,
    onSelected
) {

    /**
     * The uid comes from a constant, not from a journey id, so this tab does not depend on
     * JourneysService.
     */
    override val uid: String = JourneyTabViewModel.ADD_TAB_ID
    override val text: String? = null
    /**
     * flowOf emits once, with the same image as the initial value, so the icon never changes after
     * construction.
     */
    override val icon: FlowInitializedObservable<KalugaImage> =
        flowOf(Images.plus).toInitializedObservable(Images.plus, coroutineScope)

    /**
     * The colour is constant in the same way, and matches the neutral colour used by active tabs.
     */
    override val iconColor: FlowInitializedObservable<Int> =
        flowOf(colors.onBackground2).toInitializedObservable(colors.onBackground2, coroutineScope)
}
