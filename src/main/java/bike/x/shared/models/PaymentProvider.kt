/*
 * Payment providers, each carrying its capitalized provider name as a string.
 */
package bike.x.shared.models

public enum class PaymentProvider(val providerValue: String) {
    MOLLIE("Mollie"),
    BUCKAROO("Buckaroo"),
}
