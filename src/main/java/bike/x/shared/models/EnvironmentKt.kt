/*
 * Builds each environment's payment URL by inserting a private per-environment suffix into a fixed
 * host template. DEV uses "dev3", not its own value.
 */
@file:JvmName("EnvironmentKt")

package bike.x.shared.models

private val Environment.paymentSuffix: String
    get() =
        when (this) {
            Environment.DEV -> "dev3"
            Environment.STAGING -> "staging"
            Environment.PRODUCTION -> "production"
        }

/** The base Payment URL for the [Environment] */
val Environment.paymentURL: String
    get() = "https://payments-$paymentSuffix.example/payment"
