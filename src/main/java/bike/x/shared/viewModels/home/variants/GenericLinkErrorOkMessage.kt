/*
 * No-argument function object returning the same fixed text on every call.
 */
package bike.x.shared.viewModels.home.variants

internal object GenericLinkErrorOkMessage : () -> String {
    override fun invoke(): String = "OK pressed"
}
