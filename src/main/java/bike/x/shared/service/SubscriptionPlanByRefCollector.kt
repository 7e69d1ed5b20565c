/*
 * Decodes each document snapshot reached through a reference into SubscriptionPlanData and
 * forwards it, one emission per snapshot.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.SubscriptionPlanData

import com.splendo.kaluga.logging.debug

import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior

import kotlinx.coroutines.flow.FlowCollector

// Emits the decoded document, or null when decoding fails
internal class SubscriptionPlanByRefCollector<T>(
    private val unsafeFlow: FlowCollector<SubscriptionPlanData?>,
    private val service: FirestoreService
) : FlowCollector<DocumentSnapshot> {
    @Suppress("EXPERIMENTAL_API_USAGE")
    override suspend fun emit(value: DocumentSnapshot) {
        unsafeFlow.emit(
            try {
                value.data<SubscriptionPlanData>(serverTimestampBehavior = ServerTimestampBehavior.NONE)
                    .apply {
                        if (this is FirestoreIdentifiable) {
                            // Sets documentID from the snapshot when the decoded type supports it.
                            documentID = value.id
                        }
                    }
            } catch (e: Exception) {
                // Decoding failures are logged and emitted as null instead of throwing, so one
                // malformed document does not end the stream; the service removes these nulls with
                // filterNotNull.
                debug("Failed to decode ${value.reference.path} $e")
                null
            }
        )
    }
}
