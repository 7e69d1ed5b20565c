/*
 * Builds the closing screen of a damage report from a FinishDamageReportViewModel. A back button
 * sits in the top-start corner of a Box, with a centered column of title, description and finish
 * button above it. The screen has no input field and no keyboard handling. The view model supplies
 * every text and receives the back and next presses.
 */
package bike.x.ui.layout.damageReport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextAlign
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.damageReport.FinishDamageReportViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.XBIconButton
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTitleText
import com.splendo.kaluga.resources.tinted

/**
 * The view model type takes no focus handler, because nothing on this screen takes focus.
 */
internal val FinishReportLambda: @Composable (FinishDamageReportViewModel) -> Unit = { viewModel ->
    Box(
        modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        XBIconButton(
            Images.back.tinted(LocalAppColors.current.onBackground),
            modifier = Modifier.align(Alignment.TopStart),
            onClick = viewModel::onBackPressed,
        )
        // The gap between neighbouring children is paddingMediumLarge, not the paddingLarge used
        // on the defect screen.
        Column(
            verticalArrangement = Arrangement.spacedBy(space = LayoutConstants.paddingMediumLarge.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            XBTitleText(
                viewModel.title,
                modifier = Modifier.padding(horizontal = LayoutConstants.paddingLarge.dp).padding(top = LayoutConstants.paddingSmallMedium.dp),
            )
            // The description gets centered alignment and its own horizontal inset, so wrapped
            // lines stay centered inside that narrower width.
            XBText(
                text = viewModel.description,
                modifier = Modifier.padding(horizontal = LayoutConstants.paddingMediumLarge.dp),
                textStyle = TextStyles.textOnBackground2Large.copy(textAlign = TextAlign.CENTER)
            )

            // The finish action goes only to onNextPressed, the same handler the defect screen
            // uses for submitting.
            XBIconTextButton(
                text = viewModel.button,
                onClick = viewModel::onNextPressed,
                icon = Images.finish,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
