/*
 * Query transformer that returns the given query unchanged.
 */
package bike.x.shared.service

import dev.gitlive.firebase.firestore.Query

private val FetchCollectionChangesSnapshotIdentity: (Query) -> Query = { it }
