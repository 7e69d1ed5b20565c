/*
 * Shows the redirect screen. It creates a RedirectViewModel from the home navigator and hands it,
 * inside ViewModelComposable, to redirectContent for drawing.
 */
package bike.x.ui.layout.redirect

import androidx.compose.runtime.Composable

import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.viewModels.redirect.RedirectViewModel

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember

@Composable
fun RedirectLayout(navigator: HomeRoutingNavigator) {
    // storeAndRemember keeps one RedirectViewModel across recompositions.
    ViewModelComposable(storeAndRemember { RedirectViewModel(navigator) }) { redirectContent(this) }
}
