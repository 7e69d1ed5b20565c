package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firebaseSerializer
import bike.x.shared.service.batch as batchBlock
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.Timestamp

/**
 * Writes [item] as a new active document of [category], stamped with server timestamps and the
 * current document version, and commits the batch.
 */
suspend inline fun <reified T> FirestoreService.create(
    category: FirestoreService.Category,
    item: T,
    encodeDefaults: Boolean
): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
    batchBlock {
        // The batch is committed even when building it failed.
        try {
            // A new reference with a generated ID is made on every call, so calling twice creates
            // two documents.
            category.collection().document().also { reference ->
                val fields = listOf(
                    FirestoreService.Field.CREATION_TIMESTAMP.value to Timestamp.ServerTimestamp,
                    FirestoreService.Field.ACTIVATION_TIMESTAMP.value to Timestamp.ServerTimestamp,
                    FirestoreService.Field.UPDATED_TIMESTAMP.value to Timestamp.ServerTimestamp
                )
                item.active = true
                // The version stamps come from firestoreService, not from item, so any version
                // already on item is overwritten.
                item.majorVersion = firestoreService.majorDocVersion
                item.minorVersion = firestoreService.minorDocVersion
                // The false passed with encodeDefaults makes this a plain set rather than a merge,
                // replacing the whole document.
                batch.set(reference, item.firebaseSerializer(), item, encodeDefaults, false, *fields.toTypedArray())
            }
        } finally {
            commit()
        }
    }
