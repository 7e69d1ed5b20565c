/*
 * Returns true when the journey changes data carries at least one journey info.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.journey.JourneyChangesData

internal class JourneysPredicate {

    operator fun invoke(data: JourneyChangesData): Boolean = data.journeyInfos.isNotEmpty()
}
