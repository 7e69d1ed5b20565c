/*
 * Shows the permission-request screen by building a RequestPermissionsViewModel for the given
 * permissions and handing it to shared content.
 */
package bike.x.ui.layout.servicesAndPermissions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import bike.x.shared.models.AppPermission
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.viewModels.permissions.RequestPermissionsViewModel

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun RequestPermissionsLayout(
    navigator: HomeRoutingNavigator,
    requestedPermissions: List<AppPermission>,
) {
    // Keyed on both arguments, so a new navigator or a non-equal permission list replaces the view
    // model and its alert builder.
    ViewModelComposable(
        remember(navigator, requestedPermissions) { RequestPermissionsViewModel(navigator, AlertPresenter.Builder(), requestedPermissions) },
    ) {
        // The full-screen content draws its own top bar and heading.
        RequestPermissionsLayoutSingletons.requestPermissionsContent(this@ViewModelComposable)
    }
}
