/*
 * Reads locks from Firestore as live flows and moves stored locks to active. Each lookup gets a
 * snapshot flow of LockData from FirestoreService and wraps every emission in a Lock. Lookups by
 * id go through the document path, and lookups by device filter active documents.
 */
package bike.x.shared.service

import bike.x.shared.models.DocumentState
import bike.x.shared.models.data.Lock
import bike.x.shared.models.data.LockData
import bike.x.shared.models.data.LockStatus
import bike.x.shared.service.FirestoreService.Category
import bike.x.shared.service.FirestoreService.Field
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.where
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LocksServiceImpl : LocksService, KoinComponent {

    private val firestoreService: FirestoreService by inject()
    override fun lockById(lockId: String): Flow<Lock?> {
        val reference = Category.Locks.document(lockId)
        return lockByRef(reference)
    }

    override fun lockByRef(lockRef: DocumentReference): Flow<Lock?> {
        return firestoreService.fetchDocumentSnapshot<LockData>(lockRef.path)
            .mapLatest { it?.let { Lock(it) } }
    }

    override fun lockByDeviceId(deviceId: String): Flow<Lock?> {
        return firestoreService.fetchCollectionSnapshot<LockData>(Category.Locks, DocumentState.ACTIVE) {
            // The device id is lowercased before matching, so a stored UID with uppercase letters
            // is not found.
            it.where(Field.UID.value, deviceId.lowercase())
        }
            .mapLatest {
                // Only the first matching document is used, and an empty result emits null.
                it.firstOrNull()?.let { Lock(it) }
            }
    }

    override suspend fun setLockToActiveIfStored(lock: Lock) {
        // A lock in any other status is left as is, and no batch is written.
        if (lock.status == LockStatus.STORED) {
            firestoreService.batch {
                val data = lock.data
                // Inside the batch, this sets only the status field to ACTIVE's status value.
                update(
                    Category.Locks,
                    data,
                    false,
                    Field.STATUS.value to LockStatus.ACTIVE.status
                )
            }
        }
    }
}
