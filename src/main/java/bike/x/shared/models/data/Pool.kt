/*
 * Wraps pool data, loading its parking spots at construction via a Koin-resolved service.
 */
package bike.x.shared.models.data

import bike.x.shared.service.ParkingSpotsService
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class Pool(data: PoolData) : KoinComponent {
    private val parkingSpotsService: ParkingSpotsService = get()
    /**
     * Throws NullPointerException if the document ID is null.
     */
    val uid = data.documentID!!
    val name = data.name
    val parkingSpots = parkingSpotsService.parkingSpotsAtPool(uid)
}
