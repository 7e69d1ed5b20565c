/*
 * Holds one user's profile as a record that kotlinx.serialization can encode and decode, with each
 * Firestore timestamp passed through TimestampSerializer.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default serializer settings, documentID, email, phoneNumber, language and merchants have
 * no defaults, so decoded input must contain them; every other field falls back to null. The
 * stored key freshchatRestoreId differs in case from its property, so that SerialName has to stay.
 * Only documentID, active and the two version fields are var, so only they can change after
 * construction.
 */
@Serializable
data class UserData(
    @SerialName("documentID") override var documentID: String?,
    val email: String,
    @SerialName("freshchatRestoreId") val freshChatRestoreId: String? = null,
    val phoneNumber: String?,
    val language: String,
    val merchants: List<String>,
    val type: UserType? = null,
    @Serializable(with = TimestampSerializer::class) override val creationTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class) override val activationTimestamp: Timestamp? = null,
    override var active: Boolean? = null,
    @Serializable(with = TimestampSerializer::class) override val deactivationTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class) override val updatedTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class) override val activationTimestampLocal: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class) override val deactivationTimestampLocal: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class) override val updatedTimestampLocal: Timestamp? = null,
    override var majorVersion: Int? = null,
    override var minorVersion: Int? = null,
) : FirestoreIdentifiable, FirestoreDocument
