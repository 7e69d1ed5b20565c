/*
 * Creates an empty array with one slot per source flow, sized to match, which the status combiner
 * fills by index.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.Flow

internal class JourneyStatusArrayProvider(private val flowArray: Array<Flow<Journey.JourneyStatus>>) :
    () -> Array<Journey.JourneyStatus?> {
    override fun invoke() = arrayOfNulls<Journey.JourneyStatus>(flowArray.size)
}
