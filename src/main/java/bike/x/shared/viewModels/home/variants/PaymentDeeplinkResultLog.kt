/*
 * Supplies a log message as a no-argument function that formats the payment setup response through
 * string interpolation each time it is invoked.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.links.PaymentSetupResponse

internal class PaymentDeeplinkResultLog(
    private val result: PaymentSetupResponse,
) : () -> String {

    override fun invoke(): String = "Payment deeplink result: $result"
}
