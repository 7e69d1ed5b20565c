/*
 * Holds a request to delete a user as a serializable record tied to a merchant. It carries a
 * document ID, an active flag, version numbers, and creation, activation, deactivation and update
 * timestamps, some in both plain and local forms. All of these override members declared by
 * FirestoreIdentifiable or FirestoreDocument.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.serialization.Serializable

/**
 * Only merchantId and userId lack defaults, so both must be passed when constructing, with userId
 * allowed to be null. Each Timestamp field names TimestampSerializer, so kotlinx.serialization
 * uses it for those values. documentID, active and the version numbers are var and can change
 * after construction.
 */
@Serializable
data class UserDeletionRequest(
    override var documentID: String? = null,
    val merchantId: String,
    val userId: String?,
    @Serializable(with = TimestampSerializer::class)
    override val creationTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val activationTimestamp: Timestamp? = null,
    override var active: Boolean? = null,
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
    override var minorVersion: Int? = null
) : FirestoreIdentifiable, FirestoreDocument
