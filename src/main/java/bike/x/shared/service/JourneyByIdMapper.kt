/*
 * Converts optional journey data into a journey model, and null passes through unchanged.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData

internal class JourneyByIdMapper {

    operator fun invoke(data: JourneyData?): Journey? = data?.let { Journey(it) }
}
