/*
 * Returns fixed flows built on DummyKeys.keyData, so every lookup yields that one key whatever the
 * lock or key id, and deactivating keys does nothing.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.LockKey
import bike.x.shared.service.KeysService
import kotlinx.coroutines.flow.flowOf

class KeysServiceMock : KeysService {
    override fun keyById(
        lockId: String,
        keyId: String,
    ) = flowOf(LockKey(DummyKeys.keyData))

    override fun keysForLock(lockId: String) = flowOf(listOf(
        LockKey(DummyKeys.keyData),
    ))

    override suspend fun deactivateKeys(
        lockId: String,
        keys: List<LockKey>,
    ) = Unit
}
