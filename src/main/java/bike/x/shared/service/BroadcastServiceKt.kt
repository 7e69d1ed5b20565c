/*
 * Adds a finalize extension on listeners that only calls cancel.
 */
@file:JvmName("BroadcastServiceKt")

package bike.x.shared.service

fun BroadcastListener.finalize() {
    cancel()
}
