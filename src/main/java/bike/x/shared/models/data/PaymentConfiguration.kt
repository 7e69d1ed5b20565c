/*
 * Wraps a PaymentConfigurationData record: init copies its fields and keeps the per-bike-type
 * payment map private, callers look up an entry by a BikeType's type string, and three flags
 * report whether every entry uses one payment kind.
 */
package bike.x.shared.models.data

import bike.x.shared.models.BikeType
import bike.x.shared.models.PaymentPeriod

class PaymentConfiguration(data: PaymentConfigurationData) {

    // copy of PaymentConfigurationData documentID
    val uid: String
    val currency: String
    val paymentPeriod: PaymentPeriod
    val periodFee: Double?

    private val paymentDataForTypes: Map<String /* BikeType */, PaymentData>


    /**
     * Returns null when no entry matches the type string.
     */
    fun getPaymentDataForBikeType(bikeType: BikeType): PaymentData? {
        return paymentDataForTypes[bikeType.type]
    }

    val isFree: Boolean
        get() {
            // The loop returns false at the first entry of another kind; an empty map leaves this
            // flag, isInvoiced and isDirect all true at once.
            paymentDataForTypes.forEach { (_, paymentData) ->
                if (paymentData.payment != PaymentDataType.NONE) {
                    return false
                }
            }
            return true
        }
    val isInvoiced: Boolean
        get() {
            paymentDataForTypes.forEach { (_, paymentData) ->
                if (paymentData.payment != PaymentDataType.INVOICE) {
                    return false
                }
            }
            return true
        }
    val isDirect: Boolean
        get() {
            paymentDataForTypes.forEach { (_, paymentData) ->
                if (paymentData.payment != PaymentDataType.DIRECT) {
                    return false
                }
            }
            return true
        }


    init {
        // Throws NullPointerException if the record carries no documentID.
        uid = data.documentID!!
        currency = data.currency
        paymentPeriod = data.paymentPeriod
        periodFee = data.periodFee
        paymentDataForTypes = data.paymentData
    }


    override fun toString(): String {
        // Starts from Any.toString(), so the class name and hash code lead the listed fields.
        return super.toString() +
                " (id: " + uid +
                ", currency: " + currency +
                ", paymentData: " + paymentDataForTypes +
                ", paymentPeriod: " + paymentPeriod +
                " periodFee: " + periodFee + ")"
    }
}
