package bike.x.shared.viewModels.journey

import bike.x.shared.models.TabColumn
import bike.x.shared.viewModels.journey.tabs.JourneyTabViewModel

/**
 * Any count other than 4, including zero, gets three flexible columns.
 */
internal fun tabColumns(tabs: List<JourneyTabViewModel>): List<TabColumn> {
  // With exactly 4 tabs, the last column has a fixed width
  return if (tabs.size == 4) listOf(
    TabColumn.FLEXIBLE,
    TabColumn.FLEXIBLE,
    TabColumn.FLEXIBLE,
    TabColumn.FIXED
  ) else listOf(TabColumn.FLEXIBLE, TabColumn.FLEXIBLE, TabColumn.FLEXIBLE)
}
