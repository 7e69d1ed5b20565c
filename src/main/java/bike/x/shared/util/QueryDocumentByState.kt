/*
 * Narrows a Firestore query by the document's active flag. ACTIVE and NOT_ACTIVE add an equality
 * filter; ANY returns the query unchanged.
 */
package bike.x.shared.util

import bike.x.shared.models.DocumentState
import bike.x.shared.service.FirestoreService

import dev.gitlive.firebase.firestore.Query
import dev.gitlive.firebase.firestore.where

fun Query.queryDocumentByState(
    documentState: DocumentState
): Query = when (documentState) {
    DocumentState.ACTIVE -> where(FirestoreService.Field.ACTIVE.value, true)
    DocumentState.NOT_ACTIVE -> where(FirestoreService.Field.ACTIVE.value, false)
    DocumentState.ANY -> this
}
