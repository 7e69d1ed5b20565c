/*
 * Carries out the external actions on Android by building intents and starting them from the
 * application context held by ApplicationHolder. Submerchant and WhatsApp targets prefer an
 * installed app's launch intent and fall back to a store page or web address. Support requests are
 * sent by variant to the dial, chat, mail or browser helpers, and Info does nothing.
 */
package bike.x.shared.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_BLUETOOTH_SETTINGS
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import bike.x.shared.models.AppConfig
import bike.x.shared.models.Submerchant
import bike.x.shared.models.app.Support
import com.splendo.kaluga.base.ApplicationHolder
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.GeoPoint
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ExternalAppService : ExternalAppHandler, KoinComponent {
    private val appConfig by inject<AppConfig>()
    private val context = ApplicationHolder.applicationContext

    override fun openBrowser(withURL: String) {
        ApplicationHolder.applicationContext.startActivity(
            makeIntent(Intent.ACTION_VIEW, Uri.parse(withURL))
        )
    }

    override fun openAppPermissionSettings() {
        // Opens the system details screen of the package named by appConfig.client, where the user
        // can change its permissions.
        val intent = makeIntent(
            ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", appConfig.client, null)
        )
        ApplicationHolder.applicationContext.startActivity(intent)
    }

    override fun openServiceSettings(settings: SystemSettings.Services) {
        // The when is used as an expression with no else, so each Services variant must map to a
        // settings action or the code will not compile.
        val setting = when(settings) {
            is SystemSettings.Services.Bluetooth -> ACTION_BLUETOOTH_SETTINGS
            is SystemSettings.Services.Location -> ACTION_LOCATION_SOURCE_SETTINGS
        }
        ApplicationHolder.applicationContext.startActivity(
            Intent(setting).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        )
    }

    override fun openMaps(withGeoPoint: GeoPoint, name: String) {
        ApplicationHolder.applicationContext.startActivity(
            makeIntent(
                Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=${withGeoPoint.latitude},${withGeoPoint.longitude}($name)")
            ).apply {
                // Limits the intent to the Google Maps package, so no app chooser is shown.
                setPackage("com.google.android.apps.maps")
            }
        )
    }

    override fun openSubmerchantApp(submerchant: Submerchant) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity, so
        // the elvis falls back to the market details page for the same package id.
        val intent = context.packageManager.getLaunchIntentForPackage(submerchant.packageId)
            ?: makeIntent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=${submerchant.packageId}")
            )
        context.startActivity(intent)
    }

    override fun handleSupport(with: Support) {
        when (with) {
            is Support.Call -> { callSupportNumber(with.contact) }
            is Support.WhatsApp -> { openWhatsAppSupportChat(with.contact) }
            is Support.Email -> { openMailApp(with.contact) }
            is Support.Web -> { openBrowser(with.contact) }
            is Support.Info -> {}
        }
    }

    private fun openWhatsAppSupportChat(phoneNumber: String) {

        // The direct launch opens WhatsApp without the number; only the fallback,
        // wa.me/<phoneNumber>, carries it.
        val intent = context.packageManager.getLaunchIntentForPackage(ExternalAppHandler.whatsappPackage)
            ?: makeIntent(
                Intent.ACTION_VIEW,
                Uri.parse("${ExternalAppHandler.whatsappUrl}/$phoneNumber")
            )

        context.startActivity(intent)
    }

    private fun callSupportNumber(phoneNumber: String) {
        // ACTION_DIAL puts the number into the dialer but does not place the call.
        val intent = makeIntent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        context.startActivity(intent)
    }

    private fun openMailApp(withEmail: String) {
        try {
            val intent = makeIntent(Intent.ACTION_SENDTO, Uri.parse("mailto:$withEmail"))
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            debug(tag = "ExternalAppService") { "There is no email client installed." }
        }
    }
}

/**
 * Every intent built here gets NEW_TASK because it is started from the application context, not
 * from an activity.
 */
private fun makeIntent(action: String, uri: Uri) = Intent(action, uri).apply {
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
