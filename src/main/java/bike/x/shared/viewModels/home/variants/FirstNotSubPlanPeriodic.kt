/*
 * Returns the first subscription whose isSubPlanPeriodic flow first emits false, or null if none
 * does.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.first

internal suspend fun List<Subscription>.firstNotSubPlanPeriodic() =
    firstOrNull { !it.isSubPlanPeriodic.first() }
