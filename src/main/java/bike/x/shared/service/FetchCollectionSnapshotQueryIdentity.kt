/*
 * Query transform that returns the given query unchanged.
 */
package bike.x.shared.service

import dev.gitlive.firebase.firestore.Query

object FetchCollectionSnapshotQueryIdentity: (Query) -> Query {

    override fun invoke(query: Query): Query = query

}
