/*
 * Cancels a subscription with one Firestore update through the batch service. The entry function
 * builds the changed subscription data and a list of extra field writes. The private helper
 * encodes the data into a field map and encodes each extra field unless it is a native FieldValue.
 * It then adds an updated-timestamp entry, applies the merged map as one batch update and commits.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData
import com.google.firebase.firestore.FieldValue as NativeFieldValue
import dev.gitlive.firebase.FirebaseEncoder
import dev.gitlive.firebase.FirebaseListSerializer
import dev.gitlive.firebase.FirebaseMapSerializer
import dev.gitlive.firebase.ValueWithSerializer
import dev.gitlive.firebase.encode
import dev.gitlive.firebase.firestore.Timestamp
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

internal suspend fun FirestoreBatchService.cancelSubscriptionBatch(
    userId: String,
    subscription: Subscription
) {
    // Scopes the write to the given user's subscriptions collection.
    val category = FirestoreService.Category.Subscriptions(userId = userId)
    val data =
        subscription.data.copy(
            cancelled = true,
            cancelledTimestamp = Timestamp.now()
        )
    // Asks the server to set CANCELLED_TIMESTAMP. If that name matches a key of the encoded data,
    // this entry wins over the device time from Timestamp.now(), because extra fields are merged
    // on the right.
    val cancelledTimestampFields =
        listOf(
            FirestoreService.Field.CANCELLED_TIMESTAMP.value to
                Timestamp.ServerTimestamp
        )
    updateDocumentBestEffort(category, data, cancelledTimestampFields)
}

// Values the native batch accepts as they are skip encoding.
private val passesUnencoded: (Any) -> Boolean = { it is NativeFieldValue }

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
private suspend fun FirestoreBatchService.updateDocumentBestEffort(
    category: FirestoreService.Category,
    data: FirestoreIdentifiable,
    fields: List<Pair<String, Any?>>
) {
    // Getter is read for its side effects only.
    firestoreService
    val writeBatch = batch
    // documentID must be set; a null id throws here before any update is queued.
    val documentReference = category.document(data.documentID!!)
    // UPDATED_TIMESTAMP is always appended, so a list of one field yields two entries.
    val allFields =
        (fields + listOf(FirestoreService.Field.UPDATED_TIMESTAMP.value to Timestamp.ServerTimestamp))
            .toTypedArray()
    // A serializer looked up for the static type is tried first. Only if that lookup throws is one
    // chosen from the runtime type of data.
    val strategy =
        runCatching<KSerializer<*>> { serializer(typeOf<SubscriptionData>()) }
            .getOrElse {
                when (data) {
                    is Map<*, *> -> FirebaseMapSerializer()
                    is List<*> -> FirebaseListSerializer()
                    is Set<*> -> FirebaseListSerializer()
                    else -> data::class.serializer()
                }
            } as SerializationStrategy<FirestoreIdentifiable>
    // The result must be a map of field names to values, since it is merged with the extra fields
    // below.
    val encodedData = encode(strategy, data, false) as Map<String, Any?>
    val encodedFields =
        allFields.associate { (field, value) ->
            field to
                if (value != null && passesUnencoded(value)) {
                    value
                } else {
                    // A null value stays null in the resulting map.
                    value?.let {
                        FirebaseEncoder(false)
                            .apply {
                                // A value that carries its own serializer is encoded with it.
                                if (it is ValueWithSerializer<*>) {
                                    encodeSerializableValue(
                                        it.serializer as SerializationStrategy<Any?>,
                                        it.value
                                    )
                                } else {
                                    // Uses the same fallback as for the data: maps use the map
                                    // serializer, lists and sets the list serializer, and anything
                                    // else its own class serializer.
                                    val valueStrategy =
                                        runCatching<KSerializer<*>> { serializer<Any?>() }
                                            .getOrElse { _ ->
                                                when (it) {
                                                    is Map<*, *> -> FirebaseMapSerializer()
                                                    is List<*> -> FirebaseListSerializer()
                                                    is Set<*> -> FirebaseListSerializer()
                                                    else -> it::class.serializer()
                                                }
                                            } as SerializationStrategy<Any>
                                    encodeSerializableValue(valueStrategy, it)
                                }
                            }.value
                    }
                }
        }
    // In the plus, the right-hand map wins on duplicate keys, so the extra fields override the
    // encoded data.
    writeBatch.android.update(documentReference.android, encodedData + encodedFields)
    commit()
}
