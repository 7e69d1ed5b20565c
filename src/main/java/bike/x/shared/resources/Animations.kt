/*
 * Gives the lock animations as raw resource ids, which are looked up by name on every read.
 */
package bike.x.shared.resources

object Animations {
    val closeLockAnimation: Int get() = rawResourceFor("lock_animation")
    val closeChainLockAnimation: Int get() = rawResourceFor("lock_chain_animation")
    val closeELockAnimation: Int get() = rawResourceFor("e_lock_chain_animation")
}
