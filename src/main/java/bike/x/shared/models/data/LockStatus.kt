/*
 * Enumerates the states a lock can be in, each serialized under the same text as its status.
 */
package bike.x.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class LockStatus(val status: String) {
    @SerialName("Active")
    ACTIVE("Active"),
    @SerialName("Lost")
    LOST("Lost"),
    @SerialName("Stored")
    STORED("Stored"),
    @SerialName("Defective")
    DEFECTIVE("Defective")
}
