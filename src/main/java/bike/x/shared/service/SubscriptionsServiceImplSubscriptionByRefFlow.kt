package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.SubscriptionData
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that decodes a Firestore [DocumentSnapshot] stream into [SubscriptionData?].
 *
 * The decoded data gets the snapshot's id as its document id. When decoding fails, the error is
 * logged and `null` is emitted in its place.
 */
internal class SubscriptionRefFlow(private val snapshots: Flow<DocumentSnapshot>) : Flow<SubscriptionData?> {

    override suspend fun collect(collector: FlowCollector<SubscriptionData?>) {
        snapshots
            .collect { documentSnapshot ->
                collector.emit(
                    try {
                        // The snapshot id is written onto the decoded object because the decoded
                        // fields alone don't carry it, and only types implementing
                        // FirestoreIdentifiable receive it.
                        documentSnapshot.data<SubscriptionData>(ServerTimestampBehavior.NONE).apply {
                            (this as? FirestoreIdentifiable)?.documentID = documentSnapshot.id
                        }
                    } catch (error: Exception) {
                        // A document that fails to decode yields null instead of an exception, so
                        // one bad document does not end collection of the snapshot stream.
                        debug("Failed to decode ${documentSnapshot.reference.path} $error")
                        null
                    },
                )
            }
    }
}
