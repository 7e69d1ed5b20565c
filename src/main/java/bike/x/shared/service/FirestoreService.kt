/*
 * Gives the app one place to build Firestore paths, write batches and live reads for its data
 * types. Category maps each kind of data to a collection path, a document path and a default
 * query; some of these paths sit under a parent document. batch opens a WriteBatch, runs the
 * caller's block on a FirestoreBatchService that wraps it, and commits only after the block
 * returns; any exception becomes a PerformActionState failure. batchCreate, batchUpdate and
 * batchDeactivate set the active flag and server timestamps, and batchCreate also sets versions.
 * Reads return Flows of live snapshots, decoded into model types on the given coroutine context,
 * with errors logged rather than thrown.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.DocumentState
import bike.x.shared.util.PerformActionState
import bike.x.shared.util.queryDocumentByState

import com.splendo.kaluga.logging.debug

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.ChangeType
import dev.gitlive.firebase.firestore.CollectionReference
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.Query
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.WriteBatch
import dev.gitlive.firebase.firestore.firestore
import dev.gitlive.firebase.firestore.where

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * coroutineContext is the context that every snapshot flow below is moved onto with flowOn for
 * listening and decoding; the suspend batch writes run in the caller's context instead.
 */
class FirestoreService(val coroutineContext: CoroutineContext) {

    /**
     * Path segments for top-level collections and nested subcollections; Category joins them into
     * full paths.
     */
    enum class Collection(val path: String) {
        BIKES("bikes"),
        JOURNEYS("journeys"),
        KEYS("keys"),
        LOCKS("locks"),
        PARKING_SPOTS("parkingSpots"),
        PAYMENT_CONFIGURATIONS("paymentConfigurations"),
        POOLS("pools"),
        RESERVATIONS("reservations"),
        SUBSCRIPTION_PLANS("subscriptionPlans"),
        SUBSCRIPTIONS("subscriptions"),
        USERS("users"),
        USER_DELETION_REQUESTS("userDeletionRequests")
    }

    /**
     * A subtype's parameter either filters the default query (ParkingSpots, Bikes, Reservations,
     * Journeys) or names the parent document in a nested path (Keys, PaymentConfiguration,
     * Subscriptions).
     */
    sealed class Category {

        /**
         * For nested categories this is the subcollection under the parent, e.g.
         * Subscriptions("u1") gives users/u1/subscriptions.
         */
        fun collection(): CollectionReference {
            return Firebase.firestore.collection(collectionPath())
        }

        fun document(uid: String): DocumentReference {
            return Firebase.firestore.document(documentPath(uid))
        }

        /**
         * A null id means no filter, so query() returns the whole collection.
         */
        data class ParkingSpots(val poolId: String? = null) : Category()
        data class Bikes(val parkingSpotId: String? = null) : Category()
        data class Reservations(val userId: String? = null) : Category()
        /**
         * Journeys takes a non-null userId, so its query always filters by user.
         */
        data class Journeys(val userId: String) : Category()
        data class Keys(val lockId: String) : Category()
        data class PaymentConfiguration(val subscriptionPlanId: String) : Category()
        data class Subscriptions(val userId: String) : Category()

        object Pools : Category()
        object SubscriptionPlans : Category()
        object Users : Category()
        object DeleteUser : Category()
        object Locks : Category()

        /**
         * Filters compare the field against a DocumentReference, not a plain id string; e.g.
         * ParkingSpots("p1") queries parkingSpots where pool equals the reference pools/p1, so
         * stored fields must hold references to match.
         */
        fun query(): Query {
            return when (this) {
                is SubscriptionPlans -> collection()
                is PaymentConfiguration -> collection()
                is Pools -> collection()
                is ParkingSpots -> poolId?.run {
                    collection().where(
                        Field.POOL.value,
                        Firebase.firestore.collection(Collection.POOLS.path).document(this)
                    )
                } ?: collection()
                is Bikes -> parkingSpotId?.run {
                    collection().where(
                        Field.PARKING_SPOT.value,
                        Firebase.firestore.collection(Collection.PARKING_SPOTS.path).document(this)
                    )
                } ?: collection()
                is Reservations -> userId?.run {
                    collection().where(
                        Field.USER.value,
                        Firebase.firestore.collection(Collection.USERS.path).document(this)
                    )
                } ?: collection()
                is Journeys -> collection().where(
                    Field.USER.value,
                    Firebase.firestore.collection(Collection.USERS.path).document(userId)
                )
                is Subscriptions -> collection()
                is Users -> collection()
                is DeleteUser -> collection()
                is Keys -> collection()
                is Locks -> collection()
            }
        }

        /**
         * Both this when and the one in query() are expressions over a sealed class, so a new
         * Category subtype will not compile until it is added to each.
         */
        private fun collectionPath(): String {
            return when (this) {
                is SubscriptionPlans -> Collection.SUBSCRIPTION_PLANS.path
                is PaymentConfiguration -> "${Collection.SUBSCRIPTION_PLANS.path}/$subscriptionPlanId/${Collection.PAYMENT_CONFIGURATIONS.path}"
                is Pools -> Collection.POOLS.path
                is ParkingSpots -> Collection.PARKING_SPOTS.path
                is Bikes -> Collection.BIKES.path
                is Reservations -> Collection.RESERVATIONS.path
                is Journeys -> Collection.JOURNEYS.path
                is Subscriptions -> "${Collection.USERS.path}/$userId/${Collection.SUBSCRIPTIONS.path}"
                is Users -> Collection.USERS.path
                is DeleteUser -> Collection.USER_DELETION_REQUESTS.path
                is Locks -> Collection.LOCKS.path
                is Keys -> "${Collection.LOCKS.path}/$lockId/${Collection.KEYS.path}"
            }
        }

        /**
         * e.g. Keys("L1").document("K9") resolves to locks/L1/keys/K9.
         */
        private fun documentPath(uid: String) = "${collectionPath()}/$uid"

    }

    /**
     * batchCreate writes both numbers onto every new document; minorDocVersion can only be changed
     * inside this class.
     */
    val majorDocVersion = 2
    var minorDocVersion = 0
        private set


    /**
     * Returns null instead of throwing when decoding fails. The snapshot id is copied into
     * FirestoreIdentifiable models, which is what batchUpdate and batchDeactivate later read as
     * documentID. With ServerTimestampBehavior.NONE, server timestamps still pending are read as
     * null.
     */
    inline fun <reified T> decode(snapshot: DocumentSnapshot): T? = try {
        snapshot.data<T>(ServerTimestampBehavior.NONE)?.also {
            if (it is FirestoreIdentifiable) {
                it.documentID = snapshot.id
            }
        }
    } catch (e: Exception) {
        debug("Failed to decode ${snapshot.reference.path} $e")
        null
    }

    /**
     * Unlike decode, checks exists first, so a deleted or missing document gives a logged null;
     * the single-document flows use this, so a deletion shows up as a null emission.
     */
    inline fun <reified T> decodeIfExists(snapshot: DocumentSnapshot): T? = if (snapshot.exists) {
        try {
            snapshot.data<T>(ServerTimestampBehavior.NONE)?.also {
                if (it is FirestoreIdentifiable) {
                    it.documentID = snapshot.id
                }
            }
        } catch (e: Exception) {
            debug("Failed to decode ${snapshot.reference.path} $e")
            null
        }
    } else {
        debug("Document ${snapshot.id} doesn't exists anymore")
        null
    }

    // Stamps creation, activation and update times and the document version on a new document.
    inline fun <reified T> batchCreate(
        batch: WriteBatch,
        category: Category,
        item: T,
        encodeDefaults: Boolean = false
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument {
        // document() with no argument creates a new id on the client, so the reference exists
        // before commit and can be returned to the caller.
        val documentReference = category.collection().document()
        val baseFields = listOf(
            Field.CREATION_TIMESTAMP.value to Timestamp.ServerTimestamp,
            Field.ACTIVATION_TIMESTAMP.value to Timestamp.ServerTimestamp,
            Field.UPDATED_TIMESTAMP.value to Timestamp.ServerTimestamp
        )
        // Set on the item so they are encoded in the same set call as its other fields.
        item.active = true
        item.majorVersion = majorDocVersion
        item.minorVersion = minorDocVersion
        // The timestamp pairs are passed as extra fields so the server fills in their values when
        // the batch commits.
        batch.set(documentReference, item, encodeDefaults, false, *baseFields.toTypedArray())
        return documentReference
    }

    inline fun <reified T> batchUpdate(
        batch: WriteBatch,
        category: Category,
        item: T,
        encodeDefaults: Boolean = false,
        vararg fieldsAndValues: Pair<String, Any?>
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument {
        // A null documentID throws here; inside batch() that becomes a Failure, and nothing is
        // committed.
        val documentReference = category.document(item.documentID!!)
        val baseFields = listOf(
            Field.UPDATED_TIMESTAMP.value to Timestamp.ServerTimestamp
        )
        // Caller pairs come first and updatedTimestamp last; e.g. passing "status" to "x" sends
        // [status = x, updatedTimestamp = server time].
        val list = fieldsAndValues.toList() + baseFields
        batch.update(documentReference, item, encodeDefaults, *list.toTypedArray())
        return documentReference
    }

    inline fun <reified T> batchDeactivate(
        batch: WriteBatch,
        category: Category,
        item: T,
        encodeDefaults: Boolean = false
    ): DocumentReference where T : FirestoreIdentifiable, T : FirestoreDocument {
        // Deactivation keeps the document and only changes fields; a null documentID throws just
        // as it does in batchUpdate.
        val documentReference = category.document(item.documentID!!)
        val baseFields = arrayOf(
            Field.DEACTIVATION_TIMESTAMP.value to Timestamp.ServerTimestamp,
            Field.UPDATED_TIMESTAMP.value to Timestamp.ServerTimestamp
        )
        // The false flag is written together with the deactivation and update server timestamps.
        item.active = false
        batch.update(documentReference, item, encodeDefaults, *baseFields)
        return documentReference
    }

    /**
     * Commit runs only when the block returns normally. If the block throws, commit is skipped,
     * nothing is written and a Failure is returned. A failed commit also becomes a Failure, and a
     * normal return gives the block's result in Success.
     */
    suspend fun <T> batch(block: suspend FirestoreBatchService.() -> T): PerformActionState<T> =
        tryCall {
            val writeBatch = Firebase.firestore.batch()
            FirestoreBatchService(writeBatch).block().also { writeBatch.commit() }
        }

    /**
     * create, update and deactivate each run one operation in their own batch, so each call is
     * committed separately; use batch directly to group several writes atomically.
     */
    suspend inline fun <reified T> create(
        category: Category,
        item: T,
        encodeDefaults: Boolean = false
    ): PerformActionState<DocumentReference> where T : FirestoreIdentifiable, T : FirestoreDocument =
        batch { create(category, item, encodeDefaults) }

    /**
     * fieldsAndValues is spread into the batch operation unchanged.
     */
    suspend inline fun <reified T> update(
        category: Category,
        item: T,
        encodeDefaults: Boolean = false,
        vararg fieldsAndValues: Pair<String, Any?>
    ): PerformActionState<DocumentReference> where T : FirestoreIdentifiable, T : FirestoreDocument =
        batch { update(category, item, encodeDefaults, *fieldsAndValues) }


    suspend inline fun <reified T> deactivate(
        category: Category,
        item: T,
        encodeDefaults: Boolean = false
    ): PerformActionState<DocumentReference> where T : FirestoreIdentifiable, T : FirestoreDocument =
        batch { deactivate(category, item, encodeDefaults) }

    /**
     * Stored field names, used for query filters and for the timestamp fields written by the batch
     * helpers.
     */
    enum class Field(val value: String) {
        ACTIVATION_TIMESTAMP("activationTimestamp"),
        ACTIVATION_TIMESTAMP_LOCAL("activationTimestampLocal"),
        ACTIVE("active"),
        CANCELLED("cancelled"),
        CANCELLED_TIMESTAMP("cancelledTimestamp"),
        CANCELLED_TIMESTAMP_LOCAL("cancelledTimestampLocal"),
        CREATION_TIMESTAMP("creationTimestamp"),
        DEACTIVATION_TIMESTAMP("deactivationTimestamp"),
        DEACTIVATION_TIMESTAMP_LOCAL("deactivationTimestampLocal"),
        LAST_KNOWN_LOCATION("lastKnownLocation"),
        PARKING_SPOT("parkingSpot"),
        PUBLIC("public"),
        STATUS("status"),
        MERCHANT("merchant"),
        POOL("pool"),
        SEQUENCE("sequence"),
        STATUS_UPDATES("statusUpdates"),
        UID("uid"),
        USER("user"),
        UPDATED_TIMESTAMP("updatedTimestamp"),
        MAJOR_VERSION("majorVersion"),
        MINOR_VERSION("minorVersion")
    }

    /**
     * The lists never contain nulls, because decode failures are dropped.
     */
    data class ActiveToRemovedDocuments<out T>(
        val active: List<T>,
        val removed: List<T>
    ) {
        /**
         * Applies transform to both lists, so each item stays on the same side.
         */
        fun <R> map(transform: (T) -> R) = ActiveToRemovedDocuments(active.map(transform), removed.map(transform))
    }

    /**
     * Any Exception from block becomes a Failure carrying its message, which may be null, and the
     * exception itself.
     */
    private suspend fun <T> tryCall(block: suspend () -> T): PerformActionState<T> {
        return try {
            PerformActionState.Success(block())
        } catch (e: Exception) {
            debug("Failed to perform tryCall with: $e")
            PerformActionState.Failure(e.message, e)
        }
    }

    /**
     * The try only covers building the flow, e.g. resolving the path; an exception there yields a
     * flow that emits a single null. Errors raised while collecting are logged by catch, which
     * then ends the flow without another emission.
     */
    inline fun <reified T> fetchDocumentSnapshot(path: String): Flow<T?> {
        val reference = Firebase.firestore.document(path)
        return try {
            reference.snapshots.catch { debug("Failed to fetch document snapshot with: $it") }
                .map { decodeIfExists<T>(it) }
                .flowOn(coroutineContext)

        } catch (e: Exception) {
            debug("Failed to fetch document ${reference.path}")
            flowOf(null)
        }
    }

    /**
     * Same behavior as the path overload, but starts from a reference the caller already has.
     */
    inline fun <reified T> fetchDocumentSnapshot(reference: DocumentReference): Flow<T?> {
        return try {
            reference.snapshots.catch { debug("Failed to fetch document snapshot with: $it") }
                .map { decodeIfExists<T>(it) }
                .flowOn(coroutineContext)

        } catch (e: Exception) {
            debug("Failed to fetch document ${reference.path}")
            flowOf(null)
        }
    }

    inline fun <reified T : Any> fetchCollectionChangesSnapshot(
        category: Category,
        documentState: DocumentState = DocumentState.ACTIVE,
        noinline filterQuery: (Query) -> Query = { it }
    ): Flow<ActiveToRemovedDocuments<T>> {
        // The query is built in order: the category's default query, then the caller's
        // filterQuery, then the document-state filter. Each emission's active list is the full
        // current result. removed holds only documents reported as leaving the results since the
        // previous snapshot, e.g. after no longer matching the state filter.
        return category
            .query()
            .run(filterQuery)
            .queryDocumentByState(documentState)
            .snapshots
            .catch { debug("Failed to fetch collection changes with: $it") }
            .map { snapshot ->
                ActiveToRemovedDocuments(
                    active = snapshot.documents.mapNotNull { decode<T>(it) },
                    removed = snapshot.documentChanges
                        .filter { it.type == ChangeType.REMOVED }
                        .mapNotNull { decode<T>(it.document) }
                )
            }
            .flowOn(coroutineContext)
    }

    inline fun <reified T> fetchCollectionSnapshot(
        category: Category,
        documentState: DocumentState = DocumentState.ACTIVE,
        noinline filterQuery: (Query) -> Query = { it }
    ): Flow<List<T>> {
        // Uses the same query steps as fetchCollectionChangesSnapshot but emits only the current
        // list; a removed document simply no longer appears in it.
        return category
            .query()
            .run(filterQuery)
            .queryDocumentByState(documentState)
            .snapshots
            .catch { debug("Failed to fetch collection with: $it") }
            .map { snapshot -> snapshot.documents.mapNotNull { decode<T>(it) } }
            .flowOn(coroutineContext)
    }
}
