/*
 * Defines a serializable parking-spot record for Firestore. It holds descriptive fields, a
 * location, a merchant string and an optional pool document reference, plus the lifecycle
 * timestamps, active flag and version numbers required by FirestoreIdentifiable and
 * FirestoreDocument. Firestore-specific values are encoded through the serializers named in the
 * annotations.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.DocumentReferenceSerializer
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.serialization.Serializable

/**
 * Parameters with defaults may be missing from the encoded data. For example, an absent backToOne
 * decodes as false, while an explicit null stays null. The var properties documentID, active,
 * majorVersion and minorVersion can be reassigned after construction.
 */
@Serializable
data class ParkingSpotData(
    override var documentID: String?,
    val name: String,
    val address: String,
    val backToOne: Boolean? = false,
    val imageFileName: String? = null,
    val description: String,
    val location: LocationData,
    val merchant: String,
    @Serializable(with = DocumentReferenceSerializer::class)
    val pool: DocumentReference? = null,
    val requiresBikeCharging: Boolean = false,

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
    override var minorVersion: Int? = null
) : FirestoreIdentifiable, FirestoreDocument
