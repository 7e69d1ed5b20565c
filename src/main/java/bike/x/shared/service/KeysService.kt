/*
 * Declares access to a lock's keys, streamed as a list or by id, plus batch deactivation.
 */
package bike.x.shared.service

import bike.x.shared.models.data.LockKey
import kotlinx.coroutines.flow.Flow

interface KeysService {

    fun keysForLock(lockId: String): Flow<List<LockKey>>
    fun keyById(lockId: String, keyId: String): Flow<LockKey?>
    suspend fun deactivateKeys(lockId: String, keys: List<LockKey>)
}
