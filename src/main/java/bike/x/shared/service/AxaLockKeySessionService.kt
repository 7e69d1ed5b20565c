package bike.x.shared.service

/**
 * Keeping Axa Lock session.
 */
interface AxaLockKeySessionService {

    /**
     * Initialize a new KeySession.
     */
    fun initialize(
        lockId: String,
        keyId: String,
    )

    /**
     * Increment the passkey index by 1.
     * Should be invoked if a passkey was sent to the lock.
     */
    fun inc(lockId: String)

    /**
     * Clear the existing session.
     * Should be invoked when disconnecting from the lock.
     */
    fun clear(lockId: String)

    /**
     * Get the current status of the session.
     */
    fun get(lockId: String): AxaLockKeySession
}
