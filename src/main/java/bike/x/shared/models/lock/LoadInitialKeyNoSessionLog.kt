package bike.x.shared.models.lock

/**
 * On invoke, builds a message naming the lock id that has no active key session.
 */
private class LoadInitialKeyNoSessionLog(private val lockId: String) : () -> String {
    override fun invoke() = "No active key session for $lockId, loading next key"
}
