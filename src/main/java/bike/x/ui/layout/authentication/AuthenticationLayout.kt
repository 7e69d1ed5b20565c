/*
 * Builds the full-screen authentication screen: a box filled with the themed background color
 * hosts the account-selection view model and its root layout. The view model is created inside the
 * box and kept with storeAndRemember, receiving fresh alert and HUD builders, a keyboard manager
 * builder, a focus handler on the default requester and the caller's navigator.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.tooling.preview.Preview
import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.viewModels.authentication.SelectAccountViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.hud.HUD
import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler
import com.splendo.kaluga.keyboard.compose.ComposeKeyboardManager

@Composable
fun AuthenticationLayout(
    selectAccountRoutingNavigator: SelectAccountRoutingNavigator
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.backgroundColor.composeThemedColor()),
        contentAlignment = Alignment.TopStart
    ) {
        val focusHandler = ComposeFocusHandler(FocusRequester.Default)
        val keyboardManagerBuilder = ComposeKeyboardManager.Builder()
        // storeAndRemember keeps this view model across recompositions, so only the focus handler
        // and keyboard builder from the first composition reach it.
        val selectAccountViewModel = storeAndRemember {
            SelectAccountViewModel(
                AlertPresenter.Builder(),
                HUD.Builder(),
                keyboardManagerBuilder,
                focusHandler,
                selectAccountRoutingNavigator,
            )
        }
        // Inside this block the view model is the receiver, so `this` hands it to
        // SelectAccountRootLayout.
        ViewModelComposable(selectAccountViewModel) {
            SelectAccountRootLayout(this)
        }
    }
}

/**
 * Preview renders the screen with a newly constructed navigator.
 */
@Preview
@Composable
fun AuthenticationPreview() {
    AuthenticationLayout(
        SelectAccountRoutingNavigator()
    )
}
