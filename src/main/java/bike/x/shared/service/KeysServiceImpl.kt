/*
 * Exposes a lock's keys, stored in Firestore under a per-lock Keys category, as flows of LockKey,
 * and marks a set of keys deactivated within one batch call. mapLatest drops any unfinished
 * mapping when a newer snapshot arrives.
 */
package bike.x.shared.service

import bike.x.shared.models.data.LockKey
import bike.x.shared.models.data.LockKeyData

import dev.gitlive.firebase.firestore.Timestamp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

import bike.x.shared.util.safeInject
import org.koin.core.component.KoinComponent

class KeysServiceImpl : KeysService, KoinComponent {

    private val firestoreService by safeInject<FirestoreService>()

    override fun keyById(lockId: String, keyId: String): Flow<LockKey?> {
        val keyDocument = FirestoreService.Category.Keys(lockId).document(keyId)
        return firestoreService
            .fetchDocumentSnapshot<LockKeyData>(keyDocument)
            .mapLatest {
                // A null snapshot is passed on as null instead of being wrapped in a LockKey.
                it?.let { data -> LockKey(data) }
            }
    }

    override fun keysForLock(lockId: String): Flow<List<LockKey>> =
        firestoreService
            .fetchCollectionSnapshot<LockKeyData>(FirestoreService.Category.Keys(lockId))
            .mapLatest { keyList ->
                keyList.map { LockKey(it) }
            }

    override suspend fun deactivateKeys(lockId: String, keys: List<LockKey>) {
        // An empty key list adds no writes to the batch.
        firestoreService.batch {
            keys.forEach { key ->
                val category = FirestoreService.Category.Keys(lockId)
                // Each key reads Timestamp.now() separately, so the times within one batch can
                // differ slightly.
                val keyData = key.data.copy(
                    deactivationTimestamp = Timestamp.now(),
                )
                firestoreService.batchDeactivate(batch, category, keyData)
            }
        }
    }
}
