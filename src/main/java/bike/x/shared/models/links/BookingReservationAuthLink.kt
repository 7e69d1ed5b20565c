/*
 * Serializable response model that carries only the token required by BaseAuthLink.
 */
package bike.x.shared.models.links

import kotlinx.serialization.Serializable

@Serializable
data class BookingReservationAuthLink(
    override val token: String,
): BaseAuthLink
