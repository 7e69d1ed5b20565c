/*
 * Maps each journey to its uid, keeping list order and length.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.Journey

internal fun BaseHomeViewModel.journeyUids(
    userJourneys: List<Journey>,
): List<String> = userJourneys.map { it.uid }
