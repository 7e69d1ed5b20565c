/*
 * Shows the journey banner in the home screen's bottom area. ActiveJourneyLayout creates one
 * navigator and a JourneyViewModel around it, collects the view model's state flows and, once a
 * journey is selected, shows either the locking instructions or the journey card.
 * ActiveJourneyLayoutImpl draws that card: a row of tabs on top and a body whose content view
 * model is chosen from the booking and receipt flags. The same navigator instance reaches the
 * journey view model, the locking instructions and every content view model, so all of them route
 * through it.
 */
package bike.x.ui.layout.home.bottomBanner.journey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.models.AppVariantType
import bike.x.shared.models.RectCorner
import bike.x.shared.models.TabColumn
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.journey.JourneyViewModel
import bike.x.shared.viewModels.journey.content.BookedJourneyContentViewModel
import bike.x.shared.viewModels.journey.content.PaymentActiveJourneyContentViewModel
import bike.x.shared.viewModels.journey.content.PaymentFinishedJourneyContentViewModel
import bike.x.shared.viewModels.journey.tabs.JourneyTabViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.view.RoundedCard
import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

/**
 * isBooking is only read by the card, where it selects the booked content;
 * adjustMapZoomAndCenterOnBike is forwarded untouched to the content view model.
 */
@Composable
fun ActiveJourneyLayout(
    adjustMapZoomAndCenterOnBike: (bikeId: String) -> Unit,
    isBooking: Boolean
) {
    // Remembered so that recomposition keeps one navigator; the view model on the next line is
    // bound to this same instance.
    val navigator = remember { JourneyRoutingNavigator() }
    val viewModel = remember { JourneyViewModel(navigator) }

    ViewModelComposable(viewModel) {
        // Each collectAsState turns a view model flow into Compose state, so a new value
        // recomposes this block.
        val tabs by tabs.stateFlow.collectAsState()
        val tabColumns by tabColumns.stateFlow.collectAsState()
        val selectedJourney by selectedJourney.stateFlow.collectAsState()
        val surfaceRoundedCorners by surfaceRoundedCorners.stateFlow.collectAsState()
        val isBikeSelected by isBikeSelected.stateFlow.collectAsState()
        val areLockInstructionsVisible by areLockInstructionsVisible.stateFlow.collectAsState()
        val isReceiptVisible by isReceiptVisible.stateFlow.collectAsState()

        // Back presses go to the journey view model's onBackPressed rather than to a default
        // handler.
        BackHandler(onBack = this::onBackPressed)

        // While no journey is selected, nothing is drawn inside the view model scope.
        selectedJourney?.let {
            // The locking instructions replace the whole card, tabs included.
            if (areLockInstructionsVisible) {
                LockingInstructionsLayout(it, navigator)
            } else {
                // Arguments are positional and follow the Impl parameter order; the literal 3
                // lands in maxFlexibleTabsPerRow.
                ActiveJourneyLayoutImpl(
                    isBooking,
                    it,
                    journeyChangesRepo,
                    surfaceRoundedCorners,
                    isBikeSelected,
                    isReceiptVisible,
                    addBikeText,
                    tabs,
                    tabColumns,
                    3,
                    viewModel.appVariantType,
                    navigator,
                    adjustMapZoomAndCenterOnBike
                )
            }
        }
    }
}

/**
 * Takes every value as a plain parameter and collects no flows itself, so its caller decides what
 * it shows.
 */
@Composable
internal fun ActiveJourneyLayoutImpl(
    isBooking: Boolean,
    journeyInfo: JourneyInfo,
    journeyRemover: FinishedJourneysActions,
    bodyRoundedCorners: List<RectCorner>,
    isBikeSelected: Boolean,
    isReceiptVisible: Boolean,
    noBikeSelectedText: String,
    tabViewModels: List<JourneyTabViewModel>,
    tabColumns: List<TabColumn>,
    maxFlexibleTabsPerRow: Int,
    appVariantType: AppVariantType,
    navigator: JourneyRoutingNavigator,
    adjustMapZoomAndCenterOnBike: (bikeId: String) -> Unit
) {
    RoundedCard(
        modifier = Modifier.fillMaxWidth()
            .padding(LayoutConstants.paddingMedium.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(LayoutConstants.paddingSmall.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Remembered without keys, so the same builder survives when the content view model
            // below is rebuilt for a new journey or flag.
            val alertBuilder = remember { AlertPresenter.Builder() }

            //Journey tabs
            JourneyTabsLayout(
                tabViewModels,
                tabColumns,
                maxFlexibleTabsPerRow
            )

            // Remembered until the journey, the corners or the booking or receipt flag changes;
            // isBooking wins over isReceiptVisible, and the payment-active view is the fallback
            // when neither holds.
            val baseViewState = remember(isBooking, isReceiptVisible, journeyInfo, bodyRoundedCorners) {
                // Only the booked and payment-active views receive the map callback; the
                // finished-journey view is built without it.
                if (isBooking) BookedJourneyContentViewModel(
                    journeyInfo,
                    bodyRoundedCorners,
                    journeyRemover,
                    adjustMapZoomAndCenterOnBike,
                    navigator,
                    alertBuilder
                )
                else if (isReceiptVisible) PaymentFinishedJourneyContentViewModel(
                    journeyInfo,
                    bodyRoundedCorners,
                    journeyRemover,
                    navigator,
                    alertBuilder
                )
                else PaymentActiveJourneyContentViewModel(
                    journeyInfo,
                    bodyRoundedCorners,
                    journeyRemover,
                    adjustMapZoomAndCenterOnBike,
                    navigator,
                    alertBuilder
                )
            }

            // The chosen content view model becomes the receiver here and is handed on as this to
            // the body layout, along with the bike-selection flag and the text shown when no bike
            // is selected.
            ViewModelComposable(baseViewState) {
                JourneyBodyLayout(this, isBikeSelected, noBikeSelectedText, Modifier.fillMaxWidth())
            }
        }
    }
}
