/*
 * Final damage-report step. Its title and description depend on the injected app variant, and
 * MYHOTELBIKE gets the park-at-hotel texts. Pressing next runs the finishJourney callback supplied
 * by the creator and does not navigate.
 */
package bike.x.shared.viewModels.damageReport

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.DamageReportRoutingNavigator

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FinishDamageReportViewModel(
    override val navigator: DamageReportRoutingNavigator,
    override val journeyInfo: JourneyInfo,
    override val parkingSpotId: String,
    override val defect: String? = null,
    val finishJourney: () -> Unit
) : BaseDamageReportViewModel(journeyInfo, parkingSpotId, defect, navigator), KoinComponent {

    /**
     * Must stay above title and description, because property initializers run in order and both
     * read it. inject resolves it lazily from Koin on first read.
     */
    val appVariant: AppVariant by inject()
    val title = when (appVariant) {
        AppVariant.MYHOTELBIKE -> Strings.reportDamageParkAtHotelTitle
        else -> Strings.reportDamageStepThreeTitle
    }
    val description = when (appVariant) {
        AppVariant.MYHOTELBIKE -> Strings.reportDamageParkAtHotelDescription
        else -> Strings.reportDamageStepThreeDescription
    }
    val button = Strings.reportDamageStepThreeButton

    override fun onNextPressed() {
        finishJourney()
    }

}
