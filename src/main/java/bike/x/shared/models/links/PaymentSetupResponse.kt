/*
 * Serializable response holding one boolean flag and no token, so it does not implement
 * BaseAuthLink.
 */
package bike.x.shared.models.links

import kotlinx.serialization.Serializable

@Serializable
data class PaymentSetupResponse(
    val paymentInfoSuccess: Boolean,
)
