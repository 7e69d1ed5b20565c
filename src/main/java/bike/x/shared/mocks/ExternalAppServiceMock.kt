/*
 * Stands in for ExternalAppHandler in tests: it opens no browser, settings screen, maps or app,
 * and only records calls. Each override increments its own MutableStateFlow counter, which tests
 * can read as a value or collect. Every argument is discarded except the one given to
 * handleSupport.
 */
package bike.x.shared.mocks

import bike.x.shared.models.Submerchant
import bike.x.shared.models.app.Support
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.SystemSettings
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.flow.MutableStateFlow

class ExternalAppServiceMock : ExternalAppHandler {
    val openBrowserCalledTimes = MutableStateFlow(0)
    val openSystemSettingsCalledTimes = MutableStateFlow(0)
    val openServiceSettingsCalledTimes = MutableStateFlow(0)
    val openMapsTimes = MutableStateFlow(0)
    val openSubmerchantAppTimes = MutableStateFlow(0)

    val handleSupportCalledTimes = MutableStateFlow(0)
    val handleSupportCalledWith = MutableStateFlow<Support?>(null)

    override fun openBrowser(withURL: String) {
        openBrowserCalledTimes.value++
    }

    /**
     * This call is counted in openSystemSettingsCalledTimes, whose name differs from the method's
     * name.
     */
    override fun openAppPermissionSettings() {
        openSystemSettingsCalledTimes.value++
    }

    override fun openServiceSettings(settings: SystemSettings.Services) {
        openServiceSettingsCalledTimes.value++
    }

    override fun openMaps(location: GeoPoint, name: String) {
        openMapsTimes.value++
    }

    override fun openSubmerchantApp(submerchant: Submerchant) {
        openSubmerchantAppTimes.value++
    }

    override fun handleSupport(with: Support) {
        // Only the argument of the most recent call is kept, because each call overwrites the
        // earlier one.
        handleSupportCalledWith.value = with
        handleSupportCalledTimes.value++
    }
}
