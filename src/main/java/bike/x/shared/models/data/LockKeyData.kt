/*
 * Describes one stored record of lock key material: an eKey string, a list of pass keys and a
 * sequence number, plus the document bookkeeping fields required by FirestoreIdentifiable and
 * FirestoreDocument. Each Timestamp field names TimestampSerializer so that kotlinx.serialization
 * can encode it.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.serialization.Serializable

/**
 * Only documentID, eKey, passKeys and sequence have no default, so they must be passed. Only
 * documentID, active and the two version numbers are var and can be changed after construction.
 */
@Serializable
data class LockKeyData(
    override var documentID: String?,
    val eKey: String,
    val passKeys: List<String>,
    val sequence: Int,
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
) : FirestoreIdentifiable, FirestoreDocument
