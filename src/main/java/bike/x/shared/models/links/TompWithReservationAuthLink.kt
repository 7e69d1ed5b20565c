/*
 * Serializable auth link that pairs a submerchant string with the token BaseAuthLink requires.
 */
package bike.x.shared.models.links

import kotlinx.serialization.Serializable

@Serializable
data class TompWithReservationAuthLink(
    override val token: String,
    val submerchant: String,
): BaseAuthLink
