/*
 * On invoke, builds a locking message from a ring-lock state and retry count.
 */
package bike.x.shared.models.lock

private class CloseRetryLog(
    private val state: AxaLockRingLockState,
    private val retries: Int
) : () -> String {
    override fun invoke() = "Locking $state, retries $retries"
}
