package bike.x.shared.interfaces

import dev.gitlive.firebase.firestore.Timestamp

/**
 * Base of the models that wrap a document; the timestamps are taken once, when the model is built.
 */
abstract class DocumentTimestamps(data: FirestoreDocument) {
    /**
     * Only these three are kept; creation and the local timestamps are dropped, and each may be
     * null.
     */
    val activationTimestamp: Timestamp? = data.activationTimestamp
    val updatedTimestamp: Timestamp? = data.updatedTimestamp
    val deactivationTimestamp: Timestamp? = data.deactivationTimestamp
}
