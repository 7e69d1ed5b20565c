/*
 * Lazily supplies the log text announcing that a PassKey write begins.
 */
package bike.x.shared.models.lock

private object WillWritePassKeyMessage : Function0<String> {
    override fun invoke(): String = "Will write PassKey"
}
