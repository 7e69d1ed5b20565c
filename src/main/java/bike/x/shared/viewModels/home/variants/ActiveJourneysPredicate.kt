/*
 * Returns true when the list of active journeys holds at least one journey.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.Journey

internal class ActiveJourneysPredicate {

    operator fun invoke(activeJourneys: List<Journey>): Boolean = activeJourneys.isNotEmpty()
}
