/*
 * Maps a charging status string to an enum value by case-insensitive match; invoke returns null
 * for null or unrecognised input.
 */
package bike.x.shared.models.data

import kotlinx.serialization.Serializable

@Serializable
enum class BikeChargingStatus(val status: String) {
    CHARGING("charging"),
    FULLY_CHARGED("fully_charged"),
    IDLE("idle");

    companion object {
        operator fun invoke(type: String?): BikeChargingStatus? {
            return values().find { it.status.lowercase() == type?.lowercase() }
        }
    }
}
