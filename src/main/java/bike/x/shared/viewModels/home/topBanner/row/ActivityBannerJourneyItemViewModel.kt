/*
 * Builds the activity-banner entry for a user's active journeys: a title that counts them and an
 * info item showing their running total fee. On each timer tick it prices every journey's time
 * since activation through that journey's payment calculator and adds the results. The info item
 * joins that total with the first journey's calculator, used for formatting, and the logged-in
 * user's payment-info flag.
 */
package bike.x.shared.viewModels.home.topBanner.row

import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.view.InfoItem
import bike.x.shared.resources.TextStyles
import bike.x.shared.service.UserAuthService
import bike.x.shared.viewModels.payment.JourneyPaymentCalculator
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityBannerJourneyItemViewModel(
    isSelected: Flow<Boolean>,
    onSelected: (BaseActivityBannerItemViewModel) -> Unit,
) : BaseActivityBannerJourneyItemViewModel(isSelected, onSelected), KoinComponent {

    companion object {
        const val VIEW_UID = "JourneyView"
    }

    private val authService: UserAuthService by inject()

    override val uid: String = VIEW_UID

    /**
     * Shows an empty string until the journeys flow emits its first value.
     */
    override val titleLabelText: FlowInitializedObservable<String> = journeys.mapLatest {
        Plurals.activityBannerActiveRides(it.size)
    }.toInitializedObservable("", coroutineScope)

    /**
     * The calculators and the activation timestamps come from separate flows of the same journeys,
     * so for a moment their lists can differ in length.
     */
    private val totalFee = combine(
        journeys.flatMapLatest { journeys ->
            val paymentCalculators = journeys.map { it.paymentCalculator }
            // Combine all calculators, or emit an empty list when there are none
            if (paymentCalculators.isEmpty()) {
                flowOf(emptyList<JourneyPaymentCalculator>())
            } else {
                combine(paymentCalculators) { it.toList() }
            }
        },
        journeys.mapLatest { it.map { it.activationDate.millisecondSinceEpoch } },
    ) { pc, ds ->
        pc to ds
    }.combine(timerService.tick) { (pc, ds), _ ->
        if (pc.size != ds.size) {
            // On a length mismatch the list is empty, so the total briefly becomes 0.0.
            listOf<Double>()
        } else {
            pc.mapIndexed { i: Int, paymentCalculator: JourneyPaymentCalculator ->
                val diff = DefaultKalugaDate.now().millisecondSinceEpoch - ds[i]
                paymentCalculator.priceForInterval(diff)
            }
        }
    }.mapLatest {
        // Example: journeys priced 1.5 and 2.0 give 3.5. distinctUntilChanged drops ticks that
        // leave the total unchanged.
        it.sum()
    }.distinctUntilChanged()

    /**
     * With no journeys, filterNotNull emits nothing, so infoItem keeps its empty initial value.
     */
    private val paymentCalculator = journeys.mapLatest { it.firstOrNull() }
        .flatMapLatest { it?.paymentCalculator ?: flowOf(null) }
        .filterNotNull()

    private val requiresPaymentInfo = authService.loggedInUser.filterNotNull().flatMapLatest { it.requiresPaymentInfo }
    /**
     * combine emits only after all three flows have emitted. When the user does not require
     * payment info, both texts are blank.
     */
    override val infoItem: FlowInitializedObservable<InfoItem> = combine(totalFee, paymentCalculator, requiresPaymentInfo) { fee: Double, paymentCalculator: JourneyPaymentCalculator, showPaymentInfo: Boolean ->
        InfoItem(
            primaryText = if (showPaymentInfo) Strings.activityBannerTotalFee.uppercase() else "",
            primaryTextStyle = TextStyles.textOnBackground4Small,
            secondaryText = if (showPaymentInfo) paymentCalculator.formatter.format(fee) else "",
            secondaryTextStyle = TextStyles.textOnBackground2Medium,
        )
    }.toInitializedObservable(InfoItem(primaryText = "", secondaryText = ""), coroutineScope)
}
