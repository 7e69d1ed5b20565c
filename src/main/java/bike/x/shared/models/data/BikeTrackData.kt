/*
 * Holds a serializable Firestore record made of a start and end timestamp, a maxAllowed count and
 * a list of bike type strings, along with the shared document identity, activity, timestamp and
 * version fields. Every bookkeeping field is nullable and defaults to null, and the Timestamp ones
 * are encoded through TimestampSerializer.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.BikeType
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class BikeTrackData (
    override var documentID: String? = null,
    @Serializable(with = TimestampSerializer::class)
    override val activationTimestamp: Timestamp? = null,
    override var active: Boolean? = null,
    @Serializable(with = TimestampSerializer::class)
    override val creationTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val deactivationTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val updatedTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val activationTimestampLocal: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val deactivationTimestampLocal: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val updatedTimestampLocal: Timestamp? = null,
    override var majorVersion: Int? = null,
    override var minorVersion: Int? = null,
    @Contextual
    val endTimestamp: Timestamp,
    val maxAllowed: Int = 1,
    @Contextual
    val startTimestamp: Timestamp,
    val types: List<String> = listOf(BikeType.STANDARD.type)
): FirestoreIdentifiable, FirestoreDocument
