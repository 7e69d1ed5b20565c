package bike.x.shared.service

import bike.x.shared.models.data.Pool
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow

/**
 * Sealed, so only implementations in this module can provide it.
 */
sealed interface PoolsService {
    fun poolByRef(
        poolRef: DocumentReference,
    ): Flow<Pool>
}
