/*
 * Suspend predicate that compares an index with the tabIndex given at construction.
 */
package bike.x.shared.viewModels.journey

internal class TabIndexMatcher(private val tabIndex: Int) : suspend (Int) -> Boolean {
    override suspend fun invoke(index: Int): Boolean {
        return index == tabIndex
    }
}
