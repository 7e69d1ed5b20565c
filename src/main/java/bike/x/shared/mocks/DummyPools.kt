/*
 * Holds a single fixed pool, id "1" and name "mock_pool", as mock data.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.Pool
import bike.x.shared.models.data.PoolData

internal object DummyPools {
    val pool = Pool(
        PoolData(
            documentID = "1",
            name = "mock_pool"
        )
    )
}
