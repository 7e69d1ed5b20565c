package bike.x.ui.layout.redirect

import androidx.compose.runtime.Composable

import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.viewModels.redirect.RedirectViewModel

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun RedirectLayout(navigator: HomeRoutingNavigator) {
    // A new RedirectViewModel is built on every recomposition, since nothing remembers it here.
    ViewModelComposable(RedirectViewModel(navigator)) { redirectContent(this) }
}
