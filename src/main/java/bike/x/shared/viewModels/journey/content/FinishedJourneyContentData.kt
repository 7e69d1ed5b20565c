/*
 * Pairs a time column and a parking-spot column of info items for a finished journey.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.view.InfoItem

data class FinishedJourneyContentData(
    val timeColumnInfo: List<InfoItem>,
    val parkingSpotColumn: List<InfoItem>
) {
    /**
     * False only when both columns are empty; one item in either column makes it true.
     */
    val isNotEmpty get() = timeColumnInfo.isNotEmpty() || parkingSpotColumn.isNotEmpty()
}
