/*
 * Gives subclasses the payment data and a currency formatter, built from the default locale and
 * the given currency code, for their price text.
 */
package bike.x.shared.viewModels.payment

import bike.x.shared.models.data.PaymentData
import com.splendo.kaluga.base.text.NumberFormatStyle
import com.splendo.kaluga.base.text.NumberFormatter
import com.splendo.kaluga.base.utils.KalugaLocale

open class BasePaymentCalculator(protected val paymentData: PaymentData, currency: String) {
    val formatter = NumberFormatter(
        KalugaLocale.getDefaultLocale(),
        NumberFormatStyle.Currency(currency, 1)
    )
}
