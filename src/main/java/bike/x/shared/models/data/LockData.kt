/*
 * Describes one lock as a kotlinx-serializable record that meets the Firestore identity and
 * document contracts; each Timestamp field goes through the gitlive TimestampSerializer, and the
 * device ID is written under the key "uid".
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be left out, leaving status ACTIVE and the timestamps, active flag
 * and version numbers null; documentID, deviceId, macAddress and type carry no default and must be
 * supplied when building one.
 */
@Serializable
data class LockData(
    override var documentID: String?,

    @SerialName("uid")
    val deviceId : String,

    val macAddress : String,
    val type : String,

    val status: LockStatus = LockStatus.ACTIVE,

    @Serializable(with = TimestampSerializer::class)
    override val activationTimestamp: Timestamp? = null,

    override var active: Boolean? = null,

    @Serializable(with = TimestampSerializer::class)
    override val creationTimestamp: Timestamp? = null,

    @Serializable(with = TimestampSerializer::class)
    override val deactivationTimestamp: Timestamp? = null,

    @Serializable(with = TimestampSerializer::class)
    override val updatedTimestamp: Timestamp? = null,

    override var majorVersion: Int? = null,
    override var minorVersion: Int? = null,

    @Serializable(with = TimestampSerializer::class)
    override val activationTimestampLocal: Timestamp? = null,

    @Serializable(with = TimestampSerializer::class)
    override val deactivationTimestampLocal: Timestamp? = null,

    @Serializable(with = TimestampSerializer::class)
    override val updatedTimestampLocal: Timestamp? = null

): FirestoreIdentifiable, FirestoreDocument
