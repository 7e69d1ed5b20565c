package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.service.batch as batchBlock
import dev.gitlive.firebase.firestore.DocumentReference

/** Deactivates the document of [item] in [category] and commits the batch. */
suspend inline fun <reified T> FirestoreService.deactivate(
    category: FirestoreService.Category,
    item: T,
    encodeDefaults: Boolean
): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
    batchBlock {
        // The batch is committed even when building it failed.
        try {
            // item.documentID must be set beforehand, or batchDeactivate throws on its non-null
            // assertion.
            firestoreService.batchDeactivate(batch, category, item, encodeDefaults)
        } finally {
            // If building failed, the commit sends an empty batch and the original exception is
            // still rethrown.
            commit()
        }
    }
