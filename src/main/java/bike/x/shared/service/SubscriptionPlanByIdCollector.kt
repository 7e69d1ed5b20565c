/*
 * Decodes each document snapshot from an upstream flow into SubscriptionPlanData and forwards it,
 * giving one emission per snapshot.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.SubscriptionPlanData

import com.splendo.kaluga.logging.debug

import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior

import kotlinx.coroutines.flow.FlowCollector

// Emits the decoded document, or null when decoding fails
internal class SubscriptionPlanByIdCollector<T>(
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
                            // Stamps the snapshot id onto the decoded object when its type
                            // supports it.
                            documentID = value.id
                        }
                    }
            } catch (e: Exception) {
                // With no exists check here, whatever data() does for a missing document decides
                // the outcome; any exception is logged and becomes a null emission, which the
                // service later drops with filterNotNull.
                debug("Failed to decode ${value.reference.path} $e")
                null
            }
        )
    }
}
