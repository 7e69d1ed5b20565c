/*
 * Returns a fixed message saying no lock id exists but key loading continues.
 */
package bike.x.shared.models.lock

private object LoadInitialKeyNoLockIdLog : () -> String {
    override fun invoke() = "No lock id found, still load next valid key"
}
