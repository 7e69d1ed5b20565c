/*
 * Payment states serialized as lowercase names; an unrecognized name in input makes decoding fail
 * by default.
 */
package bike.x.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PaymentState {
    @SerialName("pending") PENDING,
    @SerialName("rejected") REJECTED,
    @SerialName("required") REQUIRED,
    @SerialName("valid") VALID,
}
