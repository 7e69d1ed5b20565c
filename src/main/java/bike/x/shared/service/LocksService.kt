/*
 * Declares streams of a lock, possibly null, looked up by device id, id or document reference,
 * plus marking a stored lock active.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Lock
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow

interface LocksService {

    fun lockByDeviceId(deviceId: String): Flow<Lock?>
    fun lockById(lockId: String): Flow<Lock?>
    fun lockByRef(lockRef: DocumentReference): Flow<Lock?>
    suspend fun setLockToActiveIfStored(lock: Lock)
}
