package bike.x.shared.interfaces

/**
 * A Firestore record that carries the id of its document; it is null until the document exists.
 */
interface FirestoreIdentifiable {
    /**
     * Mutable, so the same object can take its id once the document exists.
     */
    var documentID: String?
}
