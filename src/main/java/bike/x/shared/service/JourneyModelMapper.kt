/*
 * Wraps journey data in a Journey. Because it is a Function1 object, it can be passed straight to
 * map.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData

internal object JourneyModelMapper : Function1<JourneyData, Journey> {
    override fun invoke(data: JourneyData): Journey = Journey(data)
}
