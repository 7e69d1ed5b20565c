/*
 * Maps a status label such as "In Use" to an enum value by case-insensitive match, so "in use"
 * also gives IN_USE; invoke falls back to AVAILABLE for null or unknown input.
 */
package bike.x.shared.models.data

import kotlinx.serialization.Serializable

@Serializable
enum class BikeStatus(val status: String) {
    AVAILABLE("Available"),
    BROKEN("Broken"),
    DISABLED("Disabled"),
    IN_USE("In Use"),
    STOLEN("Stolen"),
    PAUSED("Paused");

    companion object {
        private val defaultType = AVAILABLE

        operator fun invoke(type: String?): BikeStatus {
            return values().find { it.status.lowercase() == type?.lowercase() } ?: defaultType
        }
    }
}
