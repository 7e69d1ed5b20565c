package bike.x.shared.interfaces

import dev.gitlive.firebase.firestore.Timestamp

/**
 * The metadata fields every stored document carries; active and the versions are set when the
 * document is written.
 */
interface FirestoreDocument {
    /**
     * Only active and the two versions are var, so a writer can set them on an existing object;
     * the rest stay read-only.
     */
    val activationTimestamp: Timestamp?
    var active: Boolean?
    val creationTimestamp: Timestamp?
    val deactivationTimestamp: Timestamp?
    val updatedTimestamp: Timestamp?
    val activationTimestampLocal: Timestamp?
    val deactivationTimestampLocal: Timestamp?
    val updatedTimestampLocal: Timestamp?
    var majorVersion: Int?
    var minorVersion: Int?
}
