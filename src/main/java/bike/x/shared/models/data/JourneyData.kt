/*
 * Serializable data record for a Firestore document that links a bike, merchant, reservation,
 * submerchant, subscription, user and start and end parking spots by document reference. It also
 * holds payment state, last known location, status updates, and the identity, activation,
 * timestamp and version fields its two interfaces require.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.GeoPoint
import dev.gitlive.firebase.firestore.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * merchant is the only required argument; every other field defaults to null, so an instance can
 * be built or decoded with any of them missing. startParkingSpot and endParkingSpot are serialized
 * under the keys "start" and "end", so renaming the properties leaves the keys unchanged. Fields
 * declared val, such as statusUpdates and the timestamps, can only change through copy().
 */
@Serializable
data class JourneyData(
    override var documentID: String? = null,
    var bike: DocumentReference? = null,
    var merchant: String,
    val originalBikeParkingSpot: DocumentReference? = null,
    var reservation: DocumentReference? = null,
    var submerchant: DocumentReference? = null,
    @SerialName("start")
    var startParkingSpot: DocumentReference? = null,
    @SerialName("end")
    var endParkingSpot: DocumentReference? = null,
    var paymentAmount: Double? = null,
    var paymentAttempted: Boolean? = null,
    var paymentAttemptedTimestamp: Timestamp? = null,
    val lastKnownLocation: GeoPoint? = null,
    val statusUpdates: List<Journey.StatusUpdate>? = null,
    var subscription: DocumentReference? = null,
    var user: DocumentReference? = null,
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
