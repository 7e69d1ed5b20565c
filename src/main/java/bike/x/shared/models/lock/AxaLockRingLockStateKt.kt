package bike.x.shared.models.lock

// The ring lock state is encoded in the lower four bits of the state byte
fun AxaLockRingLockState.Companion.invoke(data: ByteArray?) = when (data.getIntOrNull(AxaLockRingLockState.BYTE_INDEX)?.and(0b1111)) {
    0x0 -> AxaLockRingLockState.Open.Secured
    0x8 -> AxaLockRingLockState.Open.Unsecured
    0x9 -> AxaLockRingLockState.Closed.Weak
    0x1 -> AxaLockRingLockState.Closed.Strong
    0xF -> AxaLockRingLockState.Error
    else -> AxaLockRingLockState.Unknown
}
