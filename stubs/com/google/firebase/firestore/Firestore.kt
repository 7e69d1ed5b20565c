// Stand-in for the few Firebase Android SDK Firestore types (com.google.firebase.firestore) that the
// app reaches through gitlive's `.android` or names directly, which can't be had here. They are thin
// views on the in-memory document store of the gitlive stand-in (dev.gitlive.firebase.firestore).
package com.google.firebase.firestore

import dev.gitlive.firebase.firestore.Store
import dev.gitlive.firebase.firestore.StoreWrite

/** A document's path; two references are equal when their paths are. */
class DocumentReference internal constructor(val path: String) {
    val id: String get() = path.substringAfterLast('/')
    override fun equals(other: Any?) = other is DocumentReference && other.path == path
    override fun hashCode() = path.hashCode()
    override fun toString() = "DocumentReference($path)"
}

/** A document as read at one moment; [getData] is null when the document does not exist. */
class DocumentSnapshot internal constructor(val reference: DocumentReference, private val fields: Map<String, Any?>?) {
    enum class ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }

    val id: String get() = reference.id
    fun exists(): Boolean = fields != null
    fun getData(): Map<String, Any?>? = fields
    // Server timestamps are resolved when a batch commits, so no value is ever pending here.
    @Suppress("UNUSED_PARAMETER")
    fun getData(serverTimestampBehavior: ServerTimestampBehavior): Map<String, Any?>? = fields
}

class DocumentChange internal constructor() {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

class Query internal constructor() {
    enum class Direction { ASCENDING, DESCENDING }
}

/** Sentinel values resolved by the store when a write is applied. */
abstract class FieldValue internal constructor() {
    internal object Delete : FieldValue()
    internal object ServerTimestamp : FieldValue()
    internal class ArrayUnion(val elements: List<Any?>) : FieldValue()
    internal class ArrayRemove(val elements: List<Any?>) : FieldValue()
}

/** Collects writes; they are applied together, or not at all, on commit. */
class WriteBatch internal constructor() {
    private val writes = mutableListOf<StoreWrite>()

    /** [data] keys are field paths ("a.b"); the document must exist when the batch commits. */
    fun update(documentRef: DocumentReference, data: Map<String, Any?>): WriteBatch =
        apply { writes += StoreWrite.Update(documentRef.path, data) }

    internal fun set(documentRef: DocumentReference, data: Map<String, Any?>, merge: Boolean): WriteBatch =
        apply { writes += StoreWrite.Set(documentRef.path, data, merge) }

    /**
     * The SDK's commit() returns a Task, but this applies the taken writes through Store at once
     * and returns nothing.
     */
    internal fun commitNow() {
        val pending = synchronized(writes) { writes.toList().also { writes.clear() } }
        Store.commit(pending)
    }
}
