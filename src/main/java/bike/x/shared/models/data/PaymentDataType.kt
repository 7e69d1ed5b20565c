/*
 * Payment kinds; each constant's value string matches its serialized name, so both give the same
 * text.
 */
package bike.x.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PaymentDataType(val value: String) {
    @SerialName("direct") DIRECT("direct"),
    @SerialName("invoice") INVOICE("invoice"),
    @SerialName("none") NONE("none")
}
