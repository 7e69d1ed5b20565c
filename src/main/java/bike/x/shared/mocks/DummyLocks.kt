package bike.x.shared.mocks

import bike.x.shared.models.data.Lock
import bike.x.shared.models.data.LockData
import bike.x.shared.models.data.LockStatus

object DummyLocks {
    /**
     * The same uid fills both documentID and deviceId, so lookups by either resolve to this lock; the
     * MAC address and name are fixed for every call.
     */
    fun makeLock(uid: String): Lock {
        return Lock(
            LockData(
                documentID = uid,
                deviceId = uid,
                macAddress = "ff:ff:ff:ff:ff:ff",
                type = "AXA 2",
                status = LockStatus.ACTIVE
            )
        )
    }
}
