/*
 * Function object that fills a Kaluga alert builder with a given title, a message and a single
 * action when invoked.
 */
package bike.x.shared.viewModels.home.variants

import com.splendo.kaluga.alerts.Alert

internal class GenericLinkErrorAlertBuilder(
    private val title: String,
    private val message: String,
    private val okAction: Alert.Action,
) : (Alert.Builder) -> Unit {
    override fun invoke(buildAlert: Alert.Builder) {
        // Build error alert with actions
        buildAlert.setTitle(title)
        buildAlert.setMessage(message)
        // Only the one action passed in is added, so the alert offers no other button.
        buildAlert.addActions(okAction)
    }
}
