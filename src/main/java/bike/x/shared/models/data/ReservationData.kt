/*
 * Holds one reservation as a serializable Firestore record. It links a parking spot, a
 * subscription and a user by document reference, and carries lifecycle timestamps in two forms, an
 * active flag and major and minor version numbers required by the two Firestore interfaces.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.DocumentReferenceSerializer
import dev.gitlive.firebase.firestore.Timestamp
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so the class can be built with no arguments and decoding tolerates
 * absent fields. bikeType falls back to "standard"; everything else falls back to null.
 */
@Serializable
data class ReservationData(
    override var documentID: String? = null,

    @Serializable(with = DocumentReferenceSerializer::class)
    val parkingSpot: DocumentReference? = null,
    var bikeType: String? = "standard",

    @Serializable(with = DocumentReferenceSerializer::class)
    val subscription: DocumentReference? = null,
    val submerchant: DocumentReference? = null,
    var tompState: String? = null,

    @Serializable(with = DocumentReferenceSerializer::class)
    val user: DocumentReference? = null,

    override val activationTimestamp: Timestamp? = null,
    override var active: Boolean? = null,
    override val creationTimestamp: Timestamp? = null,
    override val deactivationTimestamp: Timestamp? = null,
    override val updatedTimestamp: Timestamp? = null,

    override val activationTimestampLocal: Timestamp? = null,
    override val deactivationTimestampLocal: Timestamp? = null,
    override val updatedTimestampLocal: Timestamp? = null,

    override var majorVersion: Int? = null,
    override var minorVersion: Int? = null
) : FirestoreIdentifiable, FirestoreDocument
