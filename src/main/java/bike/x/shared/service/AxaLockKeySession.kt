package bike.x.shared.service

/**
 * Axa Lock Session status.
 */
sealed class AxaLockKeySession {
    /**
     * No session initiated.
     */
    object New : AxaLockKeySession()

    /**
     * Session is active.
     * Passkeys are being read and written.
     */
    data class Active(val keyId: String, val passKeyIndex: Int) : AxaLockKeySession()
}
