/*
 * Turns payment data's start interval into text; null data passes a null interval to the
 * formatter.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.data.PaymentData
import bike.x.shared.models.getTimeConstantsText

class StartIntervalFunction : suspend (PaymentData?) -> String {

    override suspend fun invoke(data: PaymentData?): String = getTimeConstantsText(data?.startInterval)
}
