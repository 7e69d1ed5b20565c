/*
 * Identifies a journey by its id and bike id, and carries its creation time and a finished flag.
 */
package bike.x.shared.models.journey

import bike.x.shared.models.data.Journey
import bike.x.shared.util.toDate
import com.splendo.kaluga.base.utils.KalugaDate

data class JourneyInfo(val journeyId: String, val bikeId: String, val creationTime: KalugaDate?, val isFinished: Boolean) {
    // Equality is based only on journeyId and bikeId, via the hash code
    override fun equals(other: Any?): Boolean {
        return this.hashCode() == (other?.hashCode()?: 0)
    }

    /**
     * Combines journeyId, then bikeId, with the factor 31, so creationTime and isFinished never
     * change the result and equals ignores them.
     */
    override fun hashCode(): Int {
        var result = journeyId.hashCode()
        result = 31 * result + bikeId.hashCode()
        return result
    }

    companion object {
        /**
         * A journey without a bike reference gets bikeId "None", and isReceipt becomes isFinished.
         */
        operator fun invoke(journey: Journey, isReceipt: Boolean) =
            JourneyInfo(
                journey.uid,
                journey.bikeReference?.id ?: "None",
                journey.creationTimestamp?.toDate(),
                isReceipt
            )
    }
}
