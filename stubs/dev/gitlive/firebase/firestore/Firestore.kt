// Stand-in for gitlive's Firestore (dev.gitlive.firebase.firestore) and the Firestore server, which
// can't be had here: an in-memory document store (collections, auto ids, subcollections by path,
// equality filters, ordering, limits, live snapshots with document changes, atomic batches, field
// value sentinels), loaded from a seed by Firebase.initialize (see FirebaseStandIn).
package dev.gitlive.firebase.firestore

import com.google.firebase.FirebaseException
import com.google.firebase.firestore.DocumentChange as NativeDocumentChange
import com.google.firebase.firestore.DocumentReference as NativeDocumentReference
import com.google.firebase.firestore.DocumentSnapshot as NativeDocumentSnapshot
import com.google.firebase.firestore.FieldValue as NativeFieldValue
import com.google.firebase.firestore.Query as NativeQuery
import com.google.firebase.firestore.WriteBatch as NativeWriteBatch
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.RawValueSerializer
import dev.gitlive.firebase.decode
import dev.gitlive.firebase.encode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer

// ---------------------------------------------------------------------------------------- values

@Serializable(with = TimestampSerializer::class)
open class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp> {
    companion object {
        fun now(): Timestamp = System.currentTimeMillis().let { Timestamp(it / 1000, (it % 1000).toInt() * 1_000_000) }
    }

    /** Written as a value, it becomes the commit time of the batch. */
    @Serializable(with = ServerTimestampSerializer::class)
    object ServerTimestamp : Timestamp(0, 0)

    override fun compareTo(other: Timestamp) = compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })
    override fun equals(other: Any?) = this === other ||
        (other is Timestamp && other !== ServerTimestamp && this !== ServerTimestamp && compareTo(other) == 0)
    override fun hashCode() = seconds.hashCode() * 31 + nanoseconds
    override fun toString() = if (this === ServerTimestamp) "ServerTimestamp" else "Timestamp($seconds, $nanoseconds)"
}

@Serializable(with = GeoPointSerializer::class)
data class GeoPoint(val latitude: Double, val longitude: Double)

@Serializable(with = FieldValueSerializer::class)
class FieldValue internal constructor(internal val native: NativeFieldValue) {
    companion object {
        val delete: FieldValue = FieldValue(NativeFieldValue.Delete)
        val serverTimestamp: FieldValue = FieldValue(NativeFieldValue.ServerTimestamp)
        fun arrayUnion(vararg elements: Any): FieldValue = FieldValue(NativeFieldValue.ArrayUnion(elements.map { encode(it, true) }))
        fun arrayRemove(vararg elements: Any): FieldValue = FieldValue(NativeFieldValue.ArrayRemove(elements.map { encode(it, true) }))
    }
}

object TimestampSerializer : KSerializer<Timestamp> by RawValueSerializer(
    "dev.gitlive.firebase.firestore.Timestamp",
    toRaw = { if (it === Timestamp.ServerTimestamp) NativeFieldValue.ServerTimestamp else it },
    fromRaw = { it as? Timestamp ?: throw SerializationException("Not a timestamp: $it") },
    toText = { "${it.seconds}.${it.nanoseconds}" },
    fromText = { Timestamp(it.substringBefore('.').toLong(), it.substringAfter('.', "0").toInt()) },
)

object ServerTimestampSerializer : KSerializer<Timestamp.ServerTimestamp> by RawValueSerializer(
    "dev.gitlive.firebase.firestore.ServerTimestamp",
    toRaw = { NativeFieldValue.ServerTimestamp },
    fromRaw = { Timestamp.ServerTimestamp },
    toText = { "ServerTimestamp" },
    fromText = { Timestamp.ServerTimestamp },
)

object GeoPointSerializer : KSerializer<GeoPoint> by RawValueSerializer(
    "dev.gitlive.firebase.firestore.GeoPoint",
    toRaw = { it },
    fromRaw = { it as? GeoPoint ?: throw SerializationException("Not a geopoint: $it") },
    toText = { "${it.latitude},${it.longitude}" },
    fromText = { GeoPoint(it.substringBefore(',').toDouble(), it.substringAfter(',').toDouble()) },
)

object DocumentReferenceSerializer : KSerializer<DocumentReference> by RawValueSerializer(
    "dev.gitlive.firebase.firestore.DocumentReference",
    toRaw = { it.android },
    fromRaw = {
        when (it) {
            is NativeDocumentReference -> DocumentReference(it)
            is String -> Firebase.firestore.document(it)
            else -> throw SerializationException("Not a document reference: $it")
        }
    },
    toText = { it.path },
    fromText = { Firebase.firestore.document(it) },
)

object FieldValueSerializer : KSerializer<FieldValue> by RawValueSerializer(
    "dev.gitlive.firebase.firestore.FieldValue",
    toRaw = { it.native },
    fromRaw = { throw SerializationException("A FieldValue can't be read back") },
    toText = { throw SerializationException("A FieldValue can only be written to Firestore") },
    fromText = { throw SerializationException("A FieldValue can't be read back") },
)

enum class ServerTimestampBehavior { ESTIMATE, NONE, PREVIOUS }

/** The same enum as Android's, so both spellings of REMOVED compare equal. */
typealias ChangeType = NativeDocumentChange.Type

// ------------------------------------------------------------------------------------ references

class FirebaseFirestore internal constructor() {
    fun collection(collectionPath: String) = CollectionReference(checkedPath(collectionPath, document = false))
    fun document(documentPath: String) = DocumentReference(NativeDocumentReference(checkedPath(documentPath, document = true)))
    fun batch() = WriteBatch(NativeWriteBatch())
}

private val firestoreInstance = FirebaseFirestore()
val Firebase.firestore: FirebaseFirestore get() = firestoreInstance

@Serializable(with = DocumentReferenceSerializer::class)
class DocumentReference internal constructor(val android: NativeDocumentReference) {
    val id: String get() = android.id
    val path: String get() = android.path
    /** The document now, then again each time its data (or existence) changes. */
    val snapshots: Flow<DocumentSnapshot>
        get() = Store.version.map { Store.snapshot(path) }
            .distinctUntilChanged { a, b -> a.getData() == b.getData() }
            .map { DocumentSnapshot(it) }

    suspend fun get(): DocumentSnapshot = DocumentSnapshot(Store.snapshot(path))

    override fun equals(other: Any?) = other is DocumentReference && other.android == android
    override fun hashCode() = android.hashCode()
    override fun toString() = "DocumentReference($path)"
}

class DocumentSnapshot internal constructor(val android: NativeDocumentSnapshot) {
    val id: String get() = android.id
    val exists: Boolean get() = android.exists()
    val reference: DocumentReference get() = DocumentReference(android.reference)

    inline fun <reified T> data(serverTimestampBehavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE): T =
        data(serializer<T>(), serverTimestampBehavior)

    /**
     * Store.commit turns each server timestamp into the commit time before storing it, so stored
     * data never holds a pending timestamp. The behavior argument therefore makes no difference to
     * what is read here. In Firestore, while a local write is pending, NONE reads null, ESTIMATE
     * reads a local guess and PREVIOUS reads the old value.
     */
    fun <T> data(strategy: DeserializationStrategy<T>, serverTimestampBehavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE): T =
        decode(strategy, android.getData(NativeDocumentSnapshot.ServerTimestampBehavior.valueOf(serverTimestampBehavior.name)))
}

class DocumentChange internal constructor(val type: ChangeType, val document: DocumentSnapshot)

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>, val documentChanges: List<DocumentChange>)

internal data class QuerySpec(
    val collectionPath: String,
    val filters: List<Pair<String, Any?>> = emptyList(),
    val orders: List<Pair<String, Boolean>> = emptyList(), // field to descending
    val limit: Long? = null,
)

open class Query internal constructor(internal val spec: QuerySpec) {
    /** The result now, then again each time it changes, with the changes since the previous one. */
    val snapshots: Flow<QuerySnapshot> get() = Store.queryFlow(spec)
    fun limit(limit: Number): Query = Query(spec.copy(limit = limit.toLong()))
}

/** Equality filter; a DocumentReference value matches by path. */
fun Query.where(field: String, equalTo: Any?): Query = Query(spec.copy(filters = spec.filters + (field to storedValue(encode(equalTo, true)))))

fun Query.orderBy(field: String, direction: NativeQuery.Direction = NativeQuery.Direction.ASCENDING): Query =
    Query(spec.copy(orders = spec.orders + (field to (direction == NativeQuery.Direction.DESCENDING))))

class CollectionReference internal constructor(val path: String) : Query(QuerySpec(path)) {
    val id: String get() = path.substringAfterLast('/')
    fun document(documentPath: String): DocumentReference = Firebase.firestore.document("$path/$documentPath")
    /** A new document with an automatic id. */
    fun document(): DocumentReference = document(Store.autoId())
}

class WriteBatch internal constructor(val android: NativeWriteBatch) {
    inline fun <reified T> set(
        documentRef: DocumentReference, data: T, encodeDefaults: Boolean = true, merge: Boolean = false,
        vararg fieldsAndValues: Pair<String, Any?>,
    ): WriteBatch = set(documentRef, serializer<T>(), data, encodeDefaults, merge, *fieldsAndValues)

    /** Writes the encoded [data] with [fieldsAndValues] (field paths) laid over it. */
    fun <T> set(
        documentRef: DocumentReference, strategy: SerializationStrategy<T>, data: T, encodeDefaults: Boolean = true,
        merge: Boolean = false, vararg fieldsAndValues: Pair<String, Any?>,
    ): WriteBatch = apply {
        val fields = LinkedHashMap(encodeMap(strategy, data, encodeDefaults))
        fieldsAndValues.forEach { (path, value) -> putPath(fields, path.split('.'), encode(value, encodeDefaults)) }
        android.set(documentRef.android, fields, merge)
    }

    inline fun <reified T> update(
        documentRef: DocumentReference, data: T, encodeDefaults: Boolean = true, vararg fieldsAndValues: Pair<String, Any?>,
    ): WriteBatch = updateFieldsExtended(documentRef, serializer<T>(), data, encodeDefaults, *fieldsAndValues)

    /** Updates each encoded field of [data], then each of [fieldsAndValues] (field paths). */
    fun <T> updateFieldsExtended(
        documentRef: DocumentReference, strategy: SerializationStrategy<T>, data: T, encodeDefaults: Boolean = true,
        vararg fieldsAndValues: Pair<String, Any?>,
    ): WriteBatch = apply {
        val fields = encodeMap(strategy, data, encodeDefaults) + fieldsAndValues.map { (path, value) -> path to encode(value, encodeDefaults) }
        android.update(documentRef.android, fields)
    }

    suspend fun commit() = android.commitNow()

    private fun <T> encodeMap(strategy: SerializationStrategy<T>, data: T, encodeDefaults: Boolean): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return encode(strategy, data, encodeDefaults) as? Map<String, Any?>
            ?: throw IllegalArgumentException("A document must encode to a map: $data")
    }
}

// ----------------------------------------------------------------------------------------- store

internal sealed class StoreWrite(val path: String) {
    class Set(path: String, val data: Map<String, Any?>, val merge: Boolean) : StoreWrite(path)
    class Update(path: String, val fields: Map<String, Any?>) : StoreWrite(path)
    class Delete(path: String) : StoreWrite(path)
}

internal fun checkedPath(path: String, document: Boolean): String {
    val trimmed = path.trim('/')
    val segments = trimmed.split('/')
    require(segments.none { it.isEmpty() } && (segments.size % 2 == 0) == document) {
        "Invalid ${if (document) "document" else "collection"} path: '$path'"
    }
    return trimmed
}

/** The stored form of a value: Long, Double, String, Boolean, Timestamp, GeoPoint, native references, lists, maps. */
internal fun storedValue(value: Any?): Any? = when (value) {
    is Timestamp.ServerTimestamp -> NativeFieldValue.ServerTimestamp
    is Int, is Short, is Byte -> (value as Number).toLong()
    is Float -> value.toDouble()
    is Char -> value.toString()
    is DocumentReference -> value.android
    is FieldValue -> value.native
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { it.key.toString() to storedValue(it.value) }
    is Iterable<*> -> value.map(::storedValue)
    is Array<*> -> value.map(::storedValue)
    is Enum<*> -> value.name
    else -> value
}

private fun putPath(map: MutableMap<String, Any?>, path: List<String>, value: Any?) {
    if (path.size == 1) { map[path[0]] = value; return }
    @Suppress("UNCHECKED_CAST")
    val child = (map[path[0]] as? Map<String, Any?>)?.let { LinkedHashMap(it) } ?: LinkedHashMap()
    putPath(child, path.drop(1), value)
    map[path[0]] = child
}

private object Deleted
private object Missing

private fun valueAt(data: Map<String, Any?>, path: String): Any? =
    path.split('.').fold<String, Any?>(data) { node, key -> if (node is Map<*, *> && node.containsKey(key)) node[key] else return Missing }

private fun typeRank(v: Any?) = when (v) {
    null -> 0; is Boolean -> 1; is Number -> 2; is Timestamp -> 3; is String -> 4
    is NativeDocumentReference -> 6; is GeoPoint -> 7; is List<*> -> 8; is Map<*, *> -> 9; else -> 10
}

/** Firestore's value order: by type first, then within the type. */
private fun compareStored(a: Any?, b: Any?): Int {
    val rank = typeRank(a).compareTo(typeRank(b))
    if (rank != 0) return rank
    return when (a) {
        is Boolean -> a.compareTo(b as Boolean)
        is Number -> a.toDouble().compareTo((b as Number).toDouble())
        is Timestamp -> a.compareTo(b as Timestamp)
        is String -> a.compareTo(b as String)
        is NativeDocumentReference -> a.path.compareTo((b as NativeDocumentReference).path)
        is GeoPoint -> compareValuesBy(a, b as GeoPoint, { it.latitude }, { it.longitude })
        is List<*> -> (b as List<*>).let { l ->
            a.zip(l).map { (x, y) -> compareStored(x, y) }.firstOrNull { it != 0 } ?: a.size.compareTo(l.size)
        }
        is Map<*, *> -> compareStored(a.entries.sortedBy { it.key.toString() }.flatMap { listOf(it.key, it.value) },
            (b as Map<*, *>).entries.sortedBy { it.key.toString() }.flatMap { listOf(it.key, it.value) })
        else -> 0
    }
}

internal object Store {
    private val docs = HashMap<String, Map<String, Any?>>()
    /** Bumped after every change; listeners recompute from it. */
    val version = MutableStateFlow(0L)

    fun autoId(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..20).map { chars.random() }.joinToString("")
    }

    fun snapshot(path: String) = NativeDocumentSnapshot(NativeDocumentReference(path), synchronized(this) { docs[path] })

    fun replaceAll(documents: Map<String, Map<String, Any?>>) {
        synchronized(this) { docs.clear(); docs.putAll(documents) }
        version.update { it + 1 }
    }

    fun all(): Map<String, Map<String, Any?>> = synchronized(this) { HashMap(docs) }

    /** Applies every write or none: a failing one (update of a missing document) throws before any change. */
    fun commit(writes: List<StoreWrite>) {
        if (writes.isEmpty()) return
        // Server timestamps in this batch all resolve to this reading of the local clock. In
        // Firestore, the server sets them when the write arrives.
        val now = Timestamp.now()
        synchronized(this) {
            val staged = HashMap<String, Map<String, Any?>?>()
            fun current(path: String) = if (staged.containsKey(path)) staged[path] else docs[path]
            for (write in writes) {
                val old = current(write.path)
                staged[write.path] = when (write) {
                    is StoreWrite.Delete -> null
                    is StoreWrite.Set -> resolveMap(write.data, if (write.merge) old else null, now)
                    is StoreWrite.Update -> {
                        old ?: throw FirebaseException("NOT_FOUND: No document to update: ${write.path}")
                        val updated = LinkedHashMap(old)
                        write.fields.forEach { (fieldPath, value) -> updatePath(updated, fieldPath.split('.'), value, now) }
                        updated
                    }
                }
            }
            staged.forEach { (path, data) -> if (data == null) docs.remove(path) else docs[path] = data }
        }
        version.update { it + 1 }
    }

    private fun updatePath(map: MutableMap<String, Any?>, path: List<String>, value: Any?, now: Timestamp) {
        val key = path[0]
        if (path.size == 1) {
            val resolved = resolve(value, map[key], now, merge = false)
            if (resolved === Deleted) map.remove(key) else map[key] = resolved
            return
        }
        @Suppress("UNCHECKED_CAST")
        val child = (map[key] as? Map<String, Any?>)?.let { LinkedHashMap(it) } ?: LinkedHashMap()
        updatePath(child, path.drop(1), value, now)
        map[key] = child
    }

    @Suppress("UNCHECKED_CAST")
    private fun resolveMap(data: Map<String, Any?>, old: Map<String, Any?>?, now: Timestamp) =
        resolve(data, old, now, merge = old != null) as Map<String, Any?>

    /** Turns sentinels into values against the old value; with [merge], maps merge into the old map. */
    private fun resolve(value: Any?, old: Any?, now: Timestamp, merge: Boolean): Any? = when (val v = storedValue(value)) {
        is NativeFieldValue.Delete -> Deleted
        is NativeFieldValue.ServerTimestamp -> now
        is NativeFieldValue.ArrayUnion -> (old as? List<*> ?: emptyList<Any?>()).let { list ->
            list + v.elements.map(::storedValue).filter { e -> list.none { compareStored(it, e) == 0 } }.distinct()
        }
        is NativeFieldValue.ArrayRemove -> (old as? List<*> ?: emptyList<Any?>()).filter { e ->
            v.elements.map(::storedValue).none { compareStored(it, e) == 0 }
        }
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { out ->
            val oldMap = old as? Map<*, *>
            if (merge && oldMap != null) oldMap.forEach { (k, x) -> out[k.toString()] = x }
            v.forEach { (k, x) ->
                val r = resolve(x, oldMap?.get(k), now, merge)
                if (r === Deleted) out.remove(k.toString()) else out[k.toString()] = r
            }
        }
        is List<*> -> v.map { resolve(it, null, now, false) }.filter { it !== Deleted }
        else -> v
    }

    /**
     * Filters and orders are checked in memory, so any combination runs here. Firestore rejects
     * some combinations, such as an equality filter on one field with an order on another, until a
     * composite index exists.
     */
    fun run(spec: QuerySpec): List<Pair<String, Map<String, Any?>>> {
        val matching = synchronized(this) {
            docs.entries.filter { (path, data) ->
                path.substringBeforeLast('/', "") == spec.collectionPath &&
                    spec.filters.all { (field, value) -> valueAt(data, field).let { it !== Missing && compareStored(it, value) == 0 } } &&
                    spec.orders.all { (field, _) -> valueAt(data, field) !== Missing }
            }.map { it.key to it.value }
        }
        val byOrders = spec.orders.fold(Comparator<Pair<String, Map<String, Any?>>> { _, _ -> 0 }) { cmp, (field, descending) ->
            cmp.then { a, b -> compareStored(valueAt(a.second, field), valueAt(b.second, field)).let { if (descending) -it else it } }
        }
        val lastDescending = spec.orders.lastOrNull()?.second ?: false
        val sorted = matching.sortedWith(byOrders.then { a, b -> a.first.compareTo(b.first).let { if (lastDescending) -it else it } })
        return spec.limit?.let { sorted.take(it.toInt()) } ?: sorted
    }

    fun queryFlow(spec: QuerySpec): Flow<QuerySnapshot> = flow {
        var previous: Map<String, Map<String, Any?>>? = null
        version.collect {
            val current = LinkedHashMap<String, Map<String, Any?>>().apply { run(spec).forEach { (p, d) -> put(p, d) } }
            val old = previous
            if (old != null && old == current && old.keys.toList() == current.keys.toList()) return@collect
            fun snap(path: String, data: Map<String, Any?>) = DocumentSnapshot(NativeDocumentSnapshot(NativeDocumentReference(path), data))
            val changes = mutableListOf<DocumentChange>()
            old?.forEach { (p, d) -> if (p !in current) changes += DocumentChange(ChangeType.REMOVED, snap(p, d)) }
            current.forEach { (p, d) ->
                when {
                    old == null || p !in old -> changes += DocumentChange(ChangeType.ADDED, snap(p, d))
                    old[p] != d -> changes += DocumentChange(ChangeType.MODIFIED, snap(p, d))
                }
            }
            previous = current
            emit(QuerySnapshot(current.map { (p, d) -> snap(p, d) }, changes))
        }
    }
}
