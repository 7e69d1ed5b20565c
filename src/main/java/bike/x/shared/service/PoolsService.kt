/*
 * Declares a pool lookup by Firestore document reference; both the reference and the emitted pool
 * may be null.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Pool
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow

interface PoolsService {
    fun poolByRef(
        poolRef: DocumentReference?,
    ): Flow<Pool?>
}
