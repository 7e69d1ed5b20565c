/*
 * Streams a Pool for an optional Firestore reference by reading that document through the injected
 * FirestoreService.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Pool
import bike.x.shared.models.data.PoolData
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import bike.x.shared.util.safeInject
import org.koin.core.component.KoinComponent

class PoolsServiceImpl : PoolsService, KoinComponent {

    private val firestoreService: FirestoreService by safeInject()

    /**
     * A null reference yields a single null, and otherwise each snapshot is wrapped in a Pool,
     * with a null snapshot staying null.
     */
    override fun poolByRef(poolRef: DocumentReference?): Flow<Pool?> =
        if (poolRef == null) flowOf(null)
        else firestoreService.fetchDocumentSnapshot<PoolData>(poolRef.path)
            .mapLatest { it?.let { Pool(it) } }
}
