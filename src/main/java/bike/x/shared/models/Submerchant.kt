/*
 * Models a closed set of submerchants as singleton objects, each giving a name, a package id, a
 * URL scheme and a store link through constant getters.
 */
package bike.x.shared.models

/**
 * Supported submerchants with the identifiers of their apps
 */
sealed class Submerchant {
    abstract val name: String
    abstract val packageId: String
    abstract val scheme: String
    abstract val appStoreLink: String
    /**
     * Because the class is sealed, a `when` over `Submerchant` can be exhaustive, and adding an
     * object here forces every such `when` to handle it.
     */
    object AzweiO : Submerchant() {
        override val name
            get() = "AzweiO"
        override val packageId
            get() = "eu.highq.mytraq.azweio"
        override val scheme
            get() = "mytraqazweio"
        override val appStoreLink
            get() = "itms-apps://itunes.apple.com/app/apple-store/id1538415595"
    }
    object Glimble : Submerchant() {
        override val name
            get() = "Glimble"
        override val packageId
            get() = "com.arriva.glimble"
        override val scheme
            get() = "glimble"
        /**
         * Unlike AzweiO's `itms-apps` link, this is an `https` store URL, so code that opens these
         * links must accept both forms.
         */
        override val appStoreLink
            get() = "https://apps.apple.com/nl/app/glimble/id1565154890"
    }
    object CycleRent : Submerchant() {
        override val name
            get() = "CycleRent"
        override val packageId
            get() = ""
        override val scheme
            get() = ""
        override val appStoreLink
            get() = ""
    }
}
