/*
 * Lazily supplies the log text reporting that all eKey chunks were written.
 */
package bike.x.shared.models.lock

private object AllChunksWrittenMessage : Function0<String> {
    override fun invoke(): String = "All chunks have been written"
}
