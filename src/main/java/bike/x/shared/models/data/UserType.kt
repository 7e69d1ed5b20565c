/*
 * Maps each user kind to the lowercase name it takes when serialized with kotlinx.serialization.
 */
package bike.x.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class UserType {
    @SerialName("regular")
    REGULAR,

    @SerialName("tompWithReservation")
    TOMP_RESERVATION
}
