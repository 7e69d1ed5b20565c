/*
 * Queues document creates, updates and deactivations on one WriteBatch, so they reach Firestore
 * together when commit is called. Each write forwards this batch to the injected
 * FirestoreService's batch methods, which build the document and return its reference at once. The
 * shorter overloads and the Category extensions only reorder arguments and pass encodeDefaults as
 * false.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.WriteBatch
import dev.gitlive.firebase.firestore.firestore
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The writes queued on one [WriteBatch]; [FirestoreService.batch] runs its block on one and commits it.
 */
class FirestoreBatchService(val batch: WriteBatch = Firebase.firestore.batch()) : KoinComponent {

    /**
     * Resolved lazily on first use, so Koin must already be started by the time the first write is
     * queued.
     */
    val firestoreService: FirestoreService by inject()

    /**
     * Suspends until the batch's commit returns. Nothing here catches a failed commit, so its
     * exception reaches the caller.
     */
    suspend fun commit() {
        batch.commit()
    }

    /**
     * Only queues the write. The returned reference can be used in later writes of the same batch
     * before anything is stored.
     */
    inline fun <reified T> create(
        category: FirestoreService.Category,
        item: T,
        encodeDefaults: Boolean = false
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
        firestoreService.batchCreate(batch, category, item, encodeDefaults)

    /**
     * fieldsAndValues comes after encodeDefaults, so a positional call that passes fields must
     * pass encodeDefaults first.
     */
    inline fun <reified T> update(
        category: FirestoreService.Category,
        item: T,
        encodeDefaults: Boolean = false,
        vararg fieldsAndValues: Pair<String, Any?>
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
        firestoreService.batchUpdate(batch, category, item, encodeDefaults, *fieldsAndValues)

    inline fun <reified T> deactivate(
        category: FirestoreService.Category,
        item: T,
        encodeDefaults: Boolean = false
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
        firestoreService.batchDeactivate(batch, category, item, encodeDefaults)

    /**
     * Same as update with encodeDefaults false, but with the document first, for callers that
     * start from the original item.
     */
    inline fun <reified T> updateDocument(
        original: T,
        category: FirestoreService.Category,
        vararg fieldsAndValues: Pair<String, Any?>
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
        update(category, original, false, *fieldsAndValues)

    /**
     * Same as deactivate with encodeDefaults false.
     */
    inline fun <reified T> deactivateDocument(
        original: T,
        category: FirestoreService.Category
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
        deactivate(category, original)

    /**
     * Member extensions, usable only where a FirestoreBatchService is in scope, for example inside
     * a block run with one as receiver.
     */
    inline fun <reified T> FirestoreService.Category.create(
        item: T
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
        create(this, item)

    inline fun <reified T> FirestoreService.Category.update(
        item: T,
        vararg fieldsAndValues: Pair<String, Any?>
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
        update(this, item, false, *fieldsAndValues)

    inline fun <reified T> FirestoreService.Category.deactivate(
        item: T
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument =
        deactivate(this, item)
}
