/*
 * Writes one byte chunk to the manager's lock-control characteristic, then logs it as hex.
 */
package bike.x.shared.models.lock

import com.splendo.kaluga.base.utils.toHexString
import com.splendo.kaluga.logging.debug

internal suspend fun writeEKeyChunk(manager: AxaLockManager, toWrite: ByteArray) {
    // When lockControl() returns null, the write is skipped but the log still runs.
    manager.lockControl()?.writeValue(toWrite)
    debug("AxaLockManager") { "Did write " + toWrite.toHexString() }
}
