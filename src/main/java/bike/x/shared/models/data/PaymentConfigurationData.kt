package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.PaymentPeriod
import kotlinx.serialization.Serializable

/**
 * See PaymentConfiguration. Based on the Kotlin 'data' concept.
 */
@Serializable
data class PaymentConfigurationData(
    override var documentID: String?,
    val currency: String,
    val paymentData: Map<String /* BikeType */, PaymentData>,
    val paymentPeriod: PaymentPeriod = PaymentPeriod.NONE,
    val periodFee: Double? = null
): FirestoreIdentifiable
