package bike.x.shared.models.lock

/**
 * BLE identifiers of the AXA lock profile. The real values are not in the sources, so these are
 * fixed UUIDs of this project's own (the simulated locks in stubs/ use the same ones).
 * STATE holds one byte: ring lock in bits 0-3 (AxaLockRingLockState), chain in bits 4-5
 * (AxaLockChainLockState), button in bits 6-7 (AxaLockButtonState). CONTROL takes eKey chunks
 * and pass keys. FIRMWARE is the lock's firmware service, advertised next to SERVICE.
 */
object AxaLockConstants {
    /**
     * java.util.UUID is spelled out because this object is itself named UUID. fromString throws
     * IllegalArgumentException on a malformed string when the object first loads.
     */
    object UUID {
        val SERVICE: java.util.UUID = java.util.UUID.fromString("6e4f0001-b5a3-4c8e-9d2a-6b1c0ffee001")
        val STATE: java.util.UUID = java.util.UUID.fromString("6e4f0002-b5a3-4c8e-9d2a-6b1c0ffee001")
        val CONTROL: java.util.UUID = java.util.UUID.fromString("6e4f0003-b5a3-4c8e-9d2a-6b1c0ffee001")
        val FIRMWARE: java.util.UUID = java.util.UUID.fromString("6e4f0004-b5a3-4c8e-9d2a-6b1c0ffee001")
    }
}
