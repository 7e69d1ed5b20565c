/*
 * Decodes the chain plug state from bits 4-5 of a lock's state byte into one of four Kaluga
 * states; 0b10, or no byte at all, gives Unknown.
 */
package bike.x.shared.models.lock

import com.splendo.kaluga.base.state.KalugaState

/** State of the chain plug, read from bits 4-5 of the state byte. */
sealed class AxaLockChainLockState : KalugaState {
    companion object {
        const val BYTE_INDEX = 0
    }

    object PluggedIn : AxaLockChainLockState()
    object Unplugged : AxaLockChainLockState()
    object Error : AxaLockChainLockState()
    object Unknown : AxaLockChainLockState()
}

/**
 * For example, 0x50 shifted right by 4 is 0b101, and masking with 0b11 leaves 0b01, which is
 * PluggedIn.
 */
fun AxaLockChainLockState.Companion.invoke(data: ByteArray?) = when (data.getIntOrNull(AxaLockChainLockState.BYTE_INDEX)?.shr(4)?.and(0b11)) {
    0b00 -> AxaLockChainLockState.Unplugged
    0b01 -> AxaLockChainLockState.PluggedIn
    0b11 -> AxaLockChainLockState.Error
    else -> AxaLockChainLockState.Unknown
}
