/*
 * Error handler that ignores both the collector and the error and emits nothing.
 */
package bike.x.shared.service

import dev.gitlive.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.FlowCollector

internal val FetchCollectionChangesSnapshotErrorHandler: suspend (FlowCollector<QuerySnapshot>, Throwable) -> Unit = { _, _ -> }
