/*
 * Builds the screen where the user types a defect subject, as a composable lambda over an
 * AddDefectViewModel bound to a Compose focus handler. A back button sits in the top-start corner
 * of a Box, and a centered column above it holds the title, the description, the text field and
 * the submit button. Every text shown comes from the view model, and every user action is passed
 * back to it. The column also hosts an effect that drives the keyboard through the view model's
 * show and hide callbacks.
 */
package bike.x.ui.layout.damageReport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.damageReport.AddDefectViewModel
import bike.x.ui.common.util.EffectShowHideKeyboard
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.XBIconButton
import bike.x.ui.common.view.XBIconTextButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTextField
import bike.x.ui.common.view.XBTitleText
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler
import com.splendo.kaluga.resources.tinted

/**
 * Typing the view model with ComposeFocusHandler is what gives focusHandler a focusRequester that
 * the text field can attach to.
 */
internal val DefectLayoutLambda: @Composable (AddDefectViewModel<ComposeFocusHandler>) -> Unit = { viewModel ->
    Box(
        modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The button is the Box's first child, so the Column is drawn after it and on top of it;
        // the explicit TopStart keeps the button in the corner.
        XBIconButton(
            Images.back.tinted(LocalAppColors.current.onBackground),
            modifier = Modifier.align(Alignment.TopStart),
            onClick = viewModel::onBackPressed,
        )
        // spacedBy puts paddingLarge between neighbouring children only, with none before the
        // first child or after the last.
        Column(
            verticalArrangement = Arrangement.spacedBy(space = LayoutConstants.paddingLarge.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The extra top padding lowers the title from the Box's top edge, where the back
            // button is drawn.
            XBTitleText(
                viewModel.title,
                modifier = Modifier.padding(horizontal = LayoutConstants.paddingLarge.dp).padding(top = LayoutConstants.paddingSmallMedium.dp),
            )
            XBText(viewModel.description)
            // Both the keyboard action and the button below call onNextPressed. Any IME action
            // (done, next, go and so on) submits, so both paths behave the same. The field uses
            // the requester of the focus handler passed to the view model, which lets it target
            // the field.
            XBTextField(
                viewModel.defectSubject,
                modifier = Modifier.fillMaxWidth().padding(horizontal = LayoutConstants.paddingSmall.dp).focusRequester(viewModel.focusHandler.focusRequester),
                placeholder = viewModel.hint,
                keyboardType = KeyboardType.Companion.Email,
                keyboardActions = KeyboardActions(
                    onAny = { viewModel.onNextPressed() }
                )
            )

            // Passing the method reference keeps this button on the same onNextPressed path as the
            // field's keyboard action.
            XBIconTextButton(
                text = viewModel.button,
                onClick = viewModel::onNextPressed,
                icon = Images.wrench,
                modifier = Modifier.fillMaxWidth(),
            )

            // The view model's functions are passed as references rather than called here, so the
            // effect decides when the keyboard opens or closes.
            EffectShowHideKeyboard(viewModel::showKeyboard, viewModel::hideKeyboard)
        }
    }
}
