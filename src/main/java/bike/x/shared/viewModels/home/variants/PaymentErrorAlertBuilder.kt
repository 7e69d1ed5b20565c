/*
 * Function object that fills a Kaluga alert builder with the given title, message and one action
 * when invoked.
 */
package bike.x.shared.viewModels.home.variants

import com.splendo.kaluga.alerts.Alert

internal class PaymentErrorAlertBuilder(
    private val title: String,
    private val message: String,
    private val okAction: Alert.Action,
) : (Alert.Builder) -> Unit {
    override fun invoke(buildAlert: Alert.Builder) {
        buildAlert.setTitle(title)
        buildAlert.setMessage(message)
        // The alert gets exactly this one action.
        buildAlert.addActions(okAction)
    }
}
