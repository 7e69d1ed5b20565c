/*
 * Shows the damage-report steps at the end of a journey, all driven by one root
 * ReportDamageViewModel and one shared navigator. Three visibility flags from the root choose what
 * is drawn: locking instructions win over everything, and otherwise a bottom card shows the
 * add-defect step, the finish step or the root question, in that order of priority. Each step's
 * view model is remembered against the state object it was built from, so a new state value
 * rebuilds it and an equal one keeps it. In the finish step, the finishing action given to
 * FinishDamageReportViewModel calls a second report view model built from the same state.
 */
package bike.x.ui.layout.damageReport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import bike.x.shared.navigation.DamageReportRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.damageReport.AddDefectViewModel
import bike.x.shared.viewModels.damageReport.FinishDamageReportViewModel
import bike.x.shared.viewModels.damageReport.ReportDamageViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.RoundedCard
import bike.x.ui.common.view.XBIconButton
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.XBLinkButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTitleText
import bike.x.ui.layout.home.bottomBanner.journey.LockingInstructionsLayout

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler
import com.splendo.kaluga.keyboard.compose.ComposeKeyboardManager
import com.splendo.kaluga.resources.tinted

/**
 * The steps of the damage report before a journey ends: is the bike damaged, what is broken, and
 * the closing note. Locking instructions can come in between.
 */
@Composable
fun DamageReportLayout(state: HomeRoutingNavigator.RoutingState.DamageReport) {
    // One navigator is shared by the root, both step view models and the locking instructions, so
    // they all drive the same routing.
    val navigator = remember { DamageReportRoutingNavigator() }
    val viewModel = storeAndRemember {
        // No defect is known yet at the first step, hence null.
        ReportDamageViewModel(state.journeyInfo, state.parkingSpotId, null, navigator, AlertPresenter.Builder())
    }
    ViewModelComposable(viewModel) {
        val isAddDefectVisible by isAddDefectVisible.stateFlow.collectAsState()
        val isFinishReportVisible by isFinishReportVisible.stateFlow.collectAsState()
        val areLockingInstructionsVisible by areLockingInstructionsVisible.stateFlow.collectAsState()
        // Back always goes to the root view model, whichever step is shown.
        BackHandler { onBackPressed() }
        // Checked before the card's flags, so when this flag is true the step flags are ignored.
        if (areLockingInstructionsVisible) {
            val instructions by lockInstructionsState.stateFlow.collectAsState()
            // Only journeyInfo is taken from the instruction state; navigation goes through the
            // shared navigator.
            LockingInstructionsLayout(instructions.journeyInfo, navigator)
        } else {
            // A full-size box pins the card to the bottom centre of the screen.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                RoundedCard(modifier = Modifier.fillMaxWidth().padding(LayoutConstants.paddingMedium.dp)) {
                    when {
                        // Checked before isFinishReportVisible, so if both are true the add-defect
                        // step is shown.
                        isAddDefectVisible -> {
                            val addDefect by addDefectState.stateFlow.collectAsState()
                            // A new addDefect value creates a fresh view model, with a fresh focus
                            // requester and keyboard builder; the defect starts out null.
                            val addDefectViewModel = remember(addDefect) {
                                AddDefectViewModel(
                                    addDefect.journeyInfo,
                                    addDefect.parkingSpotId,
                                    null,
                                    navigator,
                                    ComposeFocusHandler(FocusRequester()),
                                    ComposeKeyboardManager.Builder(),
                                )
                            }
                            ViewModelComposable(addDefectViewModel) { DefectLayoutLambda(this) }
                        }
                        // Reached only when the add-defect flag is false.
                        isFinishReportVisible -> {
                            val finishReport by finishReportState.stateFlow.collectAsState()
                            // The journey is finished by a report that carries the defect typed in
                            // the step before.
                            val finishingReport = remember(finishReport) {
                                // Keyed on the same state as finishViewModel, so the finishing
                                // callback always calls the report built from that same state.
                                ReportDamageViewModel(
                                    finishReport.journeyInfo,
                                    finishReport.parkingSpotId,
                                    finishReport.defect,
                                    navigator,
                                    AlertPresenter.Builder(),
                                )
                            }
                            val finishViewModel = remember(finishReport) {
                                // The trailing lambda is the finishing action handed to this view
                                // model; when it runs, it ends the journey through finishingReport
                                // with true.
                                FinishDamageReportViewModel(
                                    navigator,
                                    finishReport.journeyInfo,
                                    finishReport.parkingSpotId,
                                    finishReport.defect,
                                ) { finishingReport.finishJourney(true) }
                            }
                            ViewModelComposable(finishViewModel) { FinishReportLambda(this) }
                        }
                        else -> ReportDamageRootLayout(this@ViewModelComposable)
                    }
                }
            }
        }
    }
}

/**
 * First step: a damaged bike goes on to name the defect, an undamaged one ends the journey.
 */
@Composable
private fun ReportDamageRootLayout(viewModel: ReportDamageViewModel) {
    // The back button is laid over the column's top start corner, not placed in its flow.
    Box(
        modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        XBIconButton(
            Images.back.tinted(LocalAppColors.current.onBackground),
            modifier = Modifier.align(Alignment.TopStart),
            onClick = viewModel::onBackPressed,
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(space = LayoutConstants.paddingLarge.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            XBTitleText(
                viewModel.title,
                modifier = Modifier.padding(horizontal = LayoutConstants.paddingLarge.dp).padding(top = LayoutConstants.paddingSmallMedium.dp),
            )
            XBText(viewModel.description)
            // Leads on to naming the defect.
            XBIconTextButton(
                text = viewModel.positiveButton,
                onClick = viewModel::onNextPressed,
                icon = Images.wrench,
                modifier = Modifier.fillMaxWidth(),
            )
            // Passes false, unlike the finish step, which passes true.
            XBLinkButton(
                text = viewModel.negativeButton,
                onClick = { viewModel.finishJourney(false) },
            )
        }
    }
}
