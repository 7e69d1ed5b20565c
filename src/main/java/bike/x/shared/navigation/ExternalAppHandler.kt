/*
 * Declares the platform actions for leaving the app: browser, settings screens, maps, another app
 * or a support channel. It also shares the WhatsApp web address and package name that
 * implementations fall back to or launch.
 */
package bike.x.shared.navigation

import bike.x.shared.models.Submerchant
import bike.x.shared.models.app.Support
import dev.gitlive.firebase.firestore.GeoPoint

interface ExternalAppHandler {
    fun openBrowser(withURL: String)

    fun openAppPermissionSettings()
    fun openServiceSettings(settings: SystemSettings.Services)
    fun openMaps(location: GeoPoint, name: String)
    fun openSubmerchantApp(submerchant: Submerchant)
    fun handleSupport(with: Support)

    companion object {
        val whatsappUrl = "https://wa.me"
        val whatsappPackage = "com.whatsapp"
    }
}
