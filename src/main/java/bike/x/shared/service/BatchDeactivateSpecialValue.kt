package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firebaseSerializer
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.WriteBatch

/**
 * Marks [item] as inactive and queues an update of its document in [category] on [batch],
 * stamping the deactivation and update times with the server timestamp.
 */
inline fun <reified T> FirestoreService.batchDeactivate(
    batch: WriteBatch,
    category: FirestoreService.Category,
    item: T,
    encodeDefaults: Boolean
): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
    category.document(item.documentID!!).also { reference ->
        val fields = arrayOf<Pair<String, Any?>>(
            FirestoreService.Field.DEACTIVATION_TIMESTAMP.value to Timestamp.ServerTimestamp,
            FirestoreService.Field.UPDATED_TIMESTAMP.value to Timestamp.ServerTimestamp
        )
        // The flag is set on the item itself, so the caller's object reads inactive even if the
        // batch is never committed; the timestamps are sent as extra fields and filled in by the
        // server.
        item.active = false
        batch.updateFieldsExtended(reference, item.firebaseSerializer(), item, encodeDefaults, *fields)
    }
