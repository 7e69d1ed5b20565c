/*
 * Checks that each environment's payment URL uses that environment's own payment host.
 */
package bike.x.shared.models

import org.junit.Assert.assertEquals
import org.junit.Test

class EnvironmentTest {

    @Test
    fun paymentUrlNamesTheEnvironmentsPaymentHost() {
        assertEquals("https://payments-production.example/payment", Environment.PRODUCTION.paymentURL)
        assertEquals("https://payments-dev3.example/payment", Environment.DEV.paymentURL)
    }
}
