package bike.x.shared.service

/** Runs [block] against a new [FirestoreBatchService] and returns its result. */
suspend fun <T> FirestoreService.batch(
    block: suspend FirestoreBatchService.() -> T
): T = block(FirestoreBatchService())
