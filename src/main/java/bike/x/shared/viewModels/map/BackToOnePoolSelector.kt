/*
 * Picks one pool in fallback order: the user's pick, else the pool with fewest bikes, else the
 * current pool.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Pool

class BackToOnePoolSelector {

    fun select(
        userSelectedPool: Pool?,
        poolWithLeastBikes: Pool?,
        currentPool: Pool?
    ): Pool? {
        return userSelectedPool ?: poolWithLeastBikes ?: currentPool
    }
}
