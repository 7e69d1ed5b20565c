/*
 * Identifies a pending journey solely by its bike id.
 */
package bike.x.shared.models.journey

data class PendingJourney(val bikeId: String)
