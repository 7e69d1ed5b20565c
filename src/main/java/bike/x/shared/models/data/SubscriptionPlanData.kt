/*
 * Holds one subscription plan as a kotlinx-serializable record of Firestore field values, and
 * overrides the id, active flag, timestamp and version properties that FirestoreIdentifiable and
 * FirestoreDocument declare.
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
 * Decoding fails when documentID, merchant, name, pools, reservationLifetime, type or valid is
 * absent, because those properties have no default. A missing viewOnly reads as false, and every
 * other missing field reads as null. Company and each pool element are DocumentReferences that go
 * through DocumentReferenceSerializer.
 */
@Serializable
data class SubscriptionPlanData(
        override var documentID: String?,
        val bikeTypes: List<String>? = null,
        @Serializable(with = DocumentReferenceSerializer::class)
        val company: DocumentReference? = null,
        val default: Boolean? = null,
        val domains: List<String>? = null,
        val merchant: String,
        val name: String,
        val pools: List<@Serializable(with = DocumentReferenceSerializer::class) DocumentReference>,
        val reservationLifetime: Int,
        @kotlinx.serialization.Serializable(with = TimestampSerializer::class)
        var startTimestamp: Timestamp? = null,
        val type: String,
        val valid: Boolean,
        val viewOnly: Boolean = false,
        override val activationTimestamp: Timestamp? = null,
        override var active: Boolean? = null,
        override val creationTimestamp: Timestamp? = null, // date of creating the document
        override val deactivationTimestamp: Timestamp? = null,
        override val updatedTimestamp: Timestamp? = null, // date of last update
        override val activationTimestampLocal: Timestamp? = null,
        override val deactivationTimestampLocal: Timestamp? = null,
        override val updatedTimestampLocal: Timestamp? = null, // date of last update (in local time)
        override var majorVersion: Int? = null,
        override var minorVersion: Int? = null
) : FirestoreIdentifiable, FirestoreDocument
