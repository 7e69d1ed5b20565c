/*
 * Models support entries as a sealed hierarchy where each entry has a title and body and every
 * variant but Info adds a contact string, so a when over Support can be exhaustive.
 */
package bike.x.shared.models.app

sealed class Support {
    abstract val title: String
    abstract val body: String

    /**
     * Groups the contact-bearing variants so one branch can read contact from any of them.
     */
    sealed class SupportWithActions: Support() {
        abstract val contact: String
    }

    data class WhatsApp(
        override val title: String,
        override val body: String,
        override val contact: String,
    ): SupportWithActions()

    data class Call(
        override val title: String,
        override val body: String,
        override val contact: String,
    ): SupportWithActions()

    data class Email(
        override val title: String,
        override val body: String,
        override val contact: String,
    ): SupportWithActions()

    data class Web(
        override val title: String,
        override val body: String,
        override val contact: String,
    ): SupportWithActions()

    /**
     * The only variant without a contact.
     */
    data class Info(
        override val title: String,
        override val body: String,
    ): Support()
}
