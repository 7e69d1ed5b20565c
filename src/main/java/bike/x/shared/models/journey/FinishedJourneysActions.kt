/*
 * Declares adding a pending journey by bike id and removing one or all finished journeys.
 */
package bike.x.shared.models.journey

interface FinishedJourneysActions {
    fun addPending(bikeId: String)
    fun removeFinished(journeyId: String)
    fun removeAllFinished()
}
