package bike.x.shared.models.lock

/** State of the lock's push button, read from bits 6-7 of the state byte. */
enum class AxaLockButtonState {
    Pressed, Released, Error, Unknown;

    companion object {
        const val BYTE_INDEX = 0

        /**
         * Example: 0x40 shifts to 0b01, Pressed; 0b10 and a null read give Unknown.
         */
        fun invoke(data: ByteArray?) = when (data.getIntOrNull(BYTE_INDEX)?.shr(6)?.and(0b11)) {
            0b00 -> Released
            0b01 -> Pressed
            0b11 -> Error
            else -> Unknown
        }
    }
}
