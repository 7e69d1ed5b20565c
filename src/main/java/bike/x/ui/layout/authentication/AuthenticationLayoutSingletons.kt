/*
 * Picks which authentication screen to show from the select-account view model. It collects the
 * visibility flags and the email as Compose state, so a change in any of them recomposes the
 * choice.
 */
package bike.x.ui.layout.authentication

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import bike.x.shared.viewModels.authentication.SelectAccountViewModel
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler

object AuthenticationLayoutSingletons {
    val selectAccountRootContent: @Composable (SelectAccountViewModel<ComposeFocusHandler>) -> Unit =
        { viewModel ->
            val showLogin = viewModel.isLogInVisible.stateFlow.collectAsState()
            val showCreateAccount = viewModel.isCreateAccountVisible.stateFlow.collectAsState()
            val showEmailVerification = viewModel.isEmailVerificationVisible.stateFlow.collectAsState()
            val email = viewModel.email.stateFlow.collectAsState()
            when {
                // The order sets priority: if several flags are true, email verification wins over
                // sign-in, and sign-in wins over account creation. With none set, the account
                // picker is shown.
                showEmailVerification.value -> EmailVerificationLayout(email.value, viewModel.navigator)
                showLogin.value -> SignInLayout(email.value, viewModel.navigator)
                showCreateAccount.value -> CreateAccountLayout(email.value, viewModel.navigator)
                else -> SelectAccountLayout(viewModel)
            }
        }
}
