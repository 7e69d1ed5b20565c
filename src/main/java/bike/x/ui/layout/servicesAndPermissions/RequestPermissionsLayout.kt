package bike.x.ui.layout.servicesAndPermissions

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import bike.x.shared.models.AppPermission
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.resources.LocalizedStringsLocations
import bike.x.shared.viewModels.permissions.RequestPermissionsViewModel
import bike.x.ui.common.util.stringLocalized

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun RequestPermissionsLayout(
    navigator: HomeRoutingNavigator,
    requestedPermissions: List<AppPermission>,
) {
    // The requested permissions are passed to the view model at construction, so changing the list
    // only takes effect when the view model is rebuilt.
    ViewModelComposable(
        remember(navigator, requestedPermissions) { RequestPermissionsViewModel(navigator, AlertPresenter.Builder(), requestedPermissions) },
    ) {
        Column {
            // This shares the disabled-services header and strings, so both screens show the same
            // title and subtitle.
            DisabledServicesHeaderLayout(
                title = stringLocalized(stringResourceId = LocalizedStringsLocations.missingServicesHeaderTitle),
                subtitle = stringLocalized(stringResourceId = LocalizedStringsLocations.missingServicesHeaderSubtitle),
            )
            RequestPermissionsLayoutSingletons.requestPermissionsContent(this@ViewModelComposable)
        }
    }
}
