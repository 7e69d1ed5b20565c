/*
 * Turns a change batch into its list of journey infos, for use as a suspending mapping function.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.journey.JourneyChangesData
import bike.x.shared.models.journey.JourneyInfo

internal class JourneyChangesInfo : suspend (JourneyChangesData) -> List<JourneyInfo> {
    override suspend fun invoke(value: JourneyChangesData) = value.journeyInfos
}
