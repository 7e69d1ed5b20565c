package bike.x.shared.viewModels.journey

import bike.x.shared.models.RectCorner
import bike.x.shared.viewModels.journey.tabs.JourneyTabViewModel

internal fun surfaceRoundedCorners(tabs: List<JourneyTabViewModel>, i: Int): List<RectCorner> {
  // Top corners depend on the tab count and on index i; bottom corners are always rounded
  val is2TabsRow = tabs.size <= 4
  // Up to 4 tabs leave index 0 square top-left; more tabs square index 3 instead.
  val topLeftCorner = if (is2TabsRow) i != 0 else (i != 3)
  // Example: with 6 tabs, index 5 gets a square top-right corner, index 3 keeps it rounded.
  val topRightCorner = if (is2TabsRow) (i != 3) else (i != 5)

  val r1 = if (topLeftCorner) RectCorner.TOP_LEFT else null
  val r2 = if (topRightCorner) RectCorner.TOP_RIGHT else null
  val r3 = RectCorner.BOTTOM_LEFT
  val r4 = RectCorner.BOTTOM_RIGHT
  return listOfNotNull(r1, r2, r3, r4)
}
