/*
 * True only for the index just after addTabIndex; for example, it matches 4 when addTabIndex is 3.
 */
package bike.x.shared.viewModels.journey

internal class RightBackgroundCornerRounded(private val addTabIndex: Int) : suspend (Int) -> Boolean {
    override suspend fun invoke(index: Int): Boolean = addTabIndex == index - 1
}
