/*
 * Defines the tab shown for a finished journey. It forwards its layout flows, fixed corners and
 * selection callback unchanged to JourneyTabViewModel.Journey, and sets its own id, label, icon
 * and icon colour. The id comes from the journey and the label from the bike.
 */
package bike.x.shared.viewModels.journey.tabs

import bike.x.shared.models.RectCorner
import bike.x.shared.resources.Images
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.resources.KalugaImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class FinishedJourneyTabViewModel(
    index: Int,
    journeyId: String,
    bikeId: String,
    isHorizontalSeparatorVisible: Flow<Boolean>,
    isVerticalSeparatorVisible: Flow<Boolean>,
    isSelected: Flow<Boolean>,
    roundedCorners: List<RectCorner>,
    backgroundRoundedCorners: Flow<List<RectCorner>>,
    onSelected: (index: Int, uid: String?) -> Unit
) : JourneyTabViewModel.Journey(
    index,
    isHorizontalSeparatorVisible,
    isVerticalSeparatorVisible,
    isSelected,
    backgroundRoundedCorners,
    roundedCorners,
    onSelected
) {

    override val uid: String = journeyId
    /**
     * The label shows the bike id, while uid holds the journey id.
     */
    override val text: String = bikeId
    /**
     * flowOf emits once, with the same image as the initial value, so the icon stays locked for
     * the whole life of the tab.
     */
    override val icon: FlowInitializedObservable<KalugaImage> = flowOf(Images.locked).toInitializedObservable(Images.locked, coroutineScope)
    /**
     * colors is injected lazily by Koin in the base class, so reading it here resolves Colors
     * during construction, and a binding must already be registered.
     */
    override val iconColor: FlowInitializedObservable<Int> = flowOf(colors.error).toInitializedObservable(colors.error, coroutineScope)

}
