/*
 * Returns a fixed message saying the initial key is being loaded.
 */
package bike.x.shared.models.lock

private object SetUpLoadingKeyLog : () -> String {
    override fun invoke() = "Loading initial key"
}
