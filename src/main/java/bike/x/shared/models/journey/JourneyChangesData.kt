/*
 * Holds the current journey list and an optional newly added journey, which defaults to null.
 */
package bike.x.shared.models.journey

data class JourneyChangesData(val newAddition: JourneyInfo? = null, val journeyInfos: List<JourneyInfo>)
