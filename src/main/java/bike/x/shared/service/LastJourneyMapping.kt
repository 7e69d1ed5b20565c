package bike.x.shared.service

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData

/**
 * Internal class used to map [JourneyData] to [Journey]
 */
internal class LastJourneyMapping {

    /**
     * Keeps the input order and size; an empty list maps to an empty list.
     */
    operator fun invoke(list: List<JourneyData>) = list.map { Journey(it) }
}
