/*
 * Creates an array of nulls, sized to the journey flows, which the journey combiner fills by
 * index.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.Flow

internal class JourneysArrayProvider(private val flowArray: Array<Flow<Journey>>) :
    () -> Array<Journey?> {
    override fun invoke() = arrayOfNulls<Journey>(flowArray.size)
}
