package bike.x.shared.service

import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.FlowCollector

class FetchCollectionSnapshotErrorHandler {

    /**
     * The collector is never emitted to, so after an error the snapshot flow ends without further
     * values.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun invoke(collector: FlowCollector<QuerySnapshot>, cause: Throwable) {
        // Errors from the snapshot flow are swallowed.
    }
}
