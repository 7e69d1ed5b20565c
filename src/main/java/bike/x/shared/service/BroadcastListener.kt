/*
 * Handle for a registered listener; cancel ends that registration.
 */
package bike.x.shared.service

interface BroadcastListener {
    fun cancel()
}
