/*
 * Registers a callback that runs whenever a broadcast with the given name arrives.
 */
package bike.x.shared.service

interface BroadcastService {
    fun addListener(name: String, callback: () -> Unit): BroadcastListener
}
