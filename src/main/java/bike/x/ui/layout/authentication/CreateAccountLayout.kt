/*
 * Builds the create-account view model for an email and a navigator, then hands drawing to shared
 * content. CreateAccountForm is a thin entry that draws the form for a given view model.
 */
package bike.x.ui.layout.authentication

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.viewModels.authentication.CreateAccountViewModel

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.hud.HUD
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler
import com.splendo.kaluga.keyboard.compose.ComposeKeyboardManager

@Composable
fun CreateAccountLayout(email: String, navigator: SelectAccountRoutingNavigator) {
    // The handler wraps a requester of its own, which the form attaches to the password field.
    val viewModel = storeAndRemember {
        // Stored, so later recompositions keep this instance; an email or navigator passed
        // afterwards does not rebuild it.
        CreateAccountViewModel(
            email,
            AlertPresenter.Builder(),
            HUD.Builder(),
            ComposeKeyboardManager.Builder(),
            ComposeFocusHandler(FocusRequester()),
            navigator,
        )
    }
    // The view model is bound to the composition for the content's lifetime.
    ViewModelComposable(viewModel, CreateAccountLayoutSingletons.createAccountContent)
}

/**
 * Takes the form's concrete focus-handler type, so it accepts only view models built with
 * ComposeFocusHandler.
 */
@Composable
internal fun CreateAccountForm(viewModel: CreateAccountViewModel<ComposeFocusHandler>) =
    CreateAccountFormContent(viewModel)
