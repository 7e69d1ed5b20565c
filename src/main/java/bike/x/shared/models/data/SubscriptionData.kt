/*
 * Holds one subscription record for Firestore as a mostly immutable data class encoded with
 * kotlinx.serialization. The plan reference and every timestamp go through the gitlive
 * DocumentReference and Timestamp serializers, which kotlinx.serialization needs for those
 * platform types. The class overrides the fields required by FirestoreIdentifiable and
 * FirestoreDocument, and several timestamps have a Local twin stored beside them.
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
 * Only client has no default, so decoding fails when it is absent; every other field falls back to
 * null, or to false for acceptedTermsAndConditions. Only documentID, active and the two version
 * numbers are var and can be set in place; any other change needs copy().
 */
@Serializable
data class SubscriptionData(
    override var documentID: String? = null,
    val client: String,
    @Serializable(with = DocumentReferenceSerializer::class)
    val subscriptionPlan: DocumentReference? = null,
    val cancelled: Boolean? = null,
    val payment: PaymentState? = null,
    @Serializable(with = TimestampSerializer::class)
    val cancelledTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    val cancelledTimestampLocal: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    val renewalTimestamp: Timestamp? = null,
    val bikeTracks: List<BikeTrackData>? = null,
    val acceptedTermsAndConditions: Boolean = false,
    @Serializable(with = TimestampSerializer::class)
    val acceptedTermsAndConditionsTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    val selectedAtTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val activationTimestamp: Timestamp? = null,
    override var active: Boolean? = null,
    @Serializable(with = TimestampSerializer::class)
    override val creationTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val deactivationTimestamp: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val updatedTimestamp: Timestamp? = null,
    //Local
    @Serializable(with = TimestampSerializer::class)
    override val activationTimestampLocal: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val deactivationTimestampLocal: Timestamp? = null,
    @Serializable(with = TimestampSerializer::class)
    override val updatedTimestampLocal: Timestamp? = null,
    override var majorVersion: Int? = null,
    override var minorVersion: Int? = null,
) : FirestoreIdentifiable, FirestoreDocument
