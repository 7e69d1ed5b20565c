/*
 * Returns a dummy lock built from whatever identifier it is given, whether a lock id, a document
 * id or a device id, and does nothing on activation.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.Lock
import bike.x.shared.service.LocksService
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class LocksServiceMock : LocksService {

    override fun lockById(lockId: String): Flow<Lock?> = flowOf(DummyLocks.makeLock(lockId))

    override fun lockByRef(lockRef: DocumentReference): Flow<Lock?> = lockById(lockId = lockRef.id)

    override fun lockByDeviceId(deviceId: String): Flow<Lock?> = flowOf(DummyLocks.makeLock(deviceId))

    override suspend fun setLockToActiveIfStored(lock: Lock) = Unit
}
