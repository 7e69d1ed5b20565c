/*
 * Serializable record pairing a pool's name with the Firestore document ID it is stored under.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreIdentifiable

import kotlinx.serialization.Serializable

@Serializable
data class PoolData (
    override var documentID: String?,
    val name: String,
) : FirestoreIdentifiable
