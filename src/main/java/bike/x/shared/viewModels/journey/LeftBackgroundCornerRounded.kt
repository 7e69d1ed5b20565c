/*
 * True only for the index just before addTabIndex; for example, it matches 2 when addTabIndex is
 * 3.
 */
package bike.x.shared.viewModels.journey

internal class LeftBackgroundCornerRounded(private val addTabIndex: Int) : suspend (Int) -> Boolean {
    override suspend fun invoke(index: Int): Boolean = addTabIndex == index + 1
}
