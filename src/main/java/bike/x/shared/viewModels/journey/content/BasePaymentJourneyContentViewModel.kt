/*
 * Base view model for journey content that carries payment details. It watches the logged-in user
 * to learn whether payment info is required, and derives from that whether a price label exists.
 * Subclasses supply the duration and fee text flows.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.models.view.InfoItem
import bike.x.shared.navigation.JourneyRoutingNavigator

import com.splendo.kaluga.alerts.BaseAlertPresenter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

import org.koin.core.component.KoinComponent

abstract class BasePaymentJourneyContentViewModel(
    journeyInfo: JourneyInfo,
    roundedCorners: List<RectCorner>,
    journeyRemover: FinishedJourneysActions,
    adjustMapZoomAndCenterOnBike: (id: String) -> Unit,
    navigator: JourneyRoutingNavigator,
    alertBuilder: BaseAlertPresenter.Builder,
) : BaseJourneyContentViewModel(
    journeyInfo = journeyInfo,
    roundedCorners = roundedCorners,
    journeyRemover = journeyRemover,
    adjustMapZoomAndCenterOnBike = adjustMapZoomAndCenterOnBike,
    navigator = navigator,
    alertBuilder = alertBuilder,
), KoinComponent {

    /**
     * Null users are filtered out, so nothing is emitted until someone is logged in. flatMapLatest
     * follows only the newest user's flag and drops the previous user's. Eager sharing starts
     * collecting at construction and reads false until the first flag arrives.
     */
    protected val requiresPaymentInfo: StateFlow<Boolean> = authService
        .loggedInUser
        .filterNotNull()
        .flatMapLatest { it.requiresPaymentInfo }
        .stateIn(coroutineScope, SharingStarted.Eagerly, false)

    protected val durationLabelText = Strings.journeyLabelDuration.uppercase()
    protected abstract val durationText: Flow<String>
    /**
     * Yields the uppercased price label when payment info is required, and null otherwise, so
     * callers get no label.
     */
    protected val feeLabelText = requiresPaymentInfo.mapLatest { creditCardRequired ->
        if (creditCardRequired) Strings.journeyLabelPrice.uppercase() else null
    }
    protected abstract val feeText: Flow<String>

    override val skeletonInfoItems = listOf(
        InfoItem("", secondaryText = "", weight = 0f),
        InfoItem("", secondaryText = "", weight = 0f),
        InfoItem("", secondaryText = "", weight = 0f),
        InfoItem("", secondaryText = "", weight = 0f),
    )

    /**
     * Matches a single digit from 1 to 9, so "12.50" becomes "00.00".
     */
    private val numbersRegex = "[1-9]".toRegex()

    // Turns every non-zero digit into '0'
    private fun String.replaceDigitsWithZeros() = replace(numbersRegex, "0")

}
