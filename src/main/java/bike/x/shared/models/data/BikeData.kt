/*
 * Describes one bike as a Firestore document that kotlinx.serialization can encode and decode. It
 * holds references to related documents (lock, current, hidden and last parking spot, pool), a
 * last known location, bike properties, and the timestamp, active-flag and version metadata that
 * it overrides from FirestoreIdentifiable and FirestoreDocument. The reference, GeoPoint and
 * Timestamp fields each name a dev.gitlive serializer.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.BikeType
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.DocumentReferenceSerializer
import dev.gitlive.firebase.firestore.GeoPoint
import dev.gitlive.firebase.firestore.GeoPointSerializer
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.serialization.Serializable

/**
 * Only documentID lacks a default, so a bike can be built from an id alone. Status then defaults
 * to BikeStatus.AVAILABLE's string, type to BikeType.STANDARD's string, and every other field to
 * null. Status and type are kept as plain strings, not enums. The var fields (documentID,
 * parkingSpot, owner, battery, charging, active, versions) can be set in place; the val fields
 * change only through copy.
 */
@Serializable
data class BikeData(
    override var documentID: String?,

    // References
    @Serializable(with = DocumentReferenceSerializer::class)
    val lock: DocumentReference? = null,
    @Serializable(with = DocumentReferenceSerializer::class)
    var parkingSpot: DocumentReference? = null,
    @Serializable(with = DocumentReferenceSerializer::class)
    val hiddenParkingSpot: DocumentReference? = null,
    @Serializable(with = DocumentReferenceSerializer::class)
    val lastParkingSpot: DocumentReference? = null,
    @Serializable(with = GeoPointSerializer::class)
    val lastKnownLocation: GeoPoint? = null,
    @Serializable(with = DocumentReferenceSerializer::class)
    val pool: DocumentReference? = null,

    // Bike properties
    val status: String = BikeStatus.AVAILABLE.status,
    val defect: String? = null,
    val type: String? = BikeType.STANDARD.type,
    var owner: String? = null,
    var batteryPercentage: Int? = null,
    var chargingStatus: String? = null,

    // Document metadata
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
