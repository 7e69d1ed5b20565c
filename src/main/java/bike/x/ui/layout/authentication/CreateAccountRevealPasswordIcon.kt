/*
 * Builds the reveal-password icon button for the create-account form and exposes it as the
 * password field's content.
 */
package bike.x.ui.layout.authentication

import androidx.compose.runtime.Composable
import bike.x.shared.resources.Images
import bike.x.shared.viewModels.authentication.CreateAccountViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.XBIconButton
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler
import com.splendo.kaluga.resources.tinted

@Composable
private fun CreateAccountRevealPasswordIcon(viewModel: CreateAccountViewModel<ComposeFocusHandler>) {
    // The eye icon is tinted from the current app colors, so it follows the theme; each click
    // reports the press to the view model.
    XBIconButton(
        icon = Images.eye.tinted(LocalAppColors.current.onBackground4),
        onClick = { viewModel.onRevealPasswordPressed() },
    )
}

@Composable
internal fun PasswordFieldContent(model: CreateAccountViewModel<ComposeFocusHandler>) =
    CreateAccountRevealPasswordIcon(model)
