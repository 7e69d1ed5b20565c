/*
 * Suspend predicate that is true only when the given index equals the addTabIndex fixed at
 * construction.
 */
package bike.x.shared.viewModels.journey

internal class AddTabIndexMatcher(private val addTabIndex: Int) : suspend (Int) -> Boolean {
    override suspend fun invoke(index: Int): Boolean {
        return index == addTabIndex
    }
}
