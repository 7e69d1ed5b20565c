/*
 * Lazily supplies the log text announcing that an eKey write begins.
 */
package bike.x.shared.models.lock

private object WillWriteEKeyMessage : Function0<String> {
    override fun invoke(): String = "Will write EKey"
}
