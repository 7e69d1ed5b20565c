/*
 * Runs the second damage-report step, where the user types a defect description held in
 * defectSubject. When next is pressed, the current text is packed with the journey and parking
 * spot into a FinishReport routing state and handed to the navigator. Showing and hiding the
 * keyboard both go through one keyboard manager, and showing focuses the given focus handler.
 */
package bike.x.shared.viewModels.damageReport

import bike.x.shared.models.Strings
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.DamageReportRoutingNavigator

import com.splendo.kaluga.architecture.observable.SimpleInitializedSubject
import com.splendo.kaluga.architecture.observable.subjectOf
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler

import org.koin.core.component.KoinComponent

class AddDefectViewModel<FH : FocusHandler>(
    override val journeyInfo: JourneyInfo,
    override val parkingSpotId: String,
    override val defect: String? = null,
    override val navigator: DamageReportRoutingNavigator,
    val focusHandler: FH,
    keyboardManagerBuilder: BaseKeyboardManager.Builder<FH>,
) : BaseDamageReportViewModel(journeyInfo, parkingSpotId, defect, navigator), KoinComponent {

    /**
     * Built once at construction, using the view model's coroutineScope.
     */
    private val keyboardManager: BaseKeyboardManager<FH> = keyboardManagerBuilder.create(coroutineScope)

    /**
     * A null defect starts the field as an empty string, so the subject never holds null.
     */
    val defectSubject: SimpleInitializedSubject<String> = subjectOf(defect ?: "")

    val title = Strings.reportDamageStepTwoTitle
    val description = Strings.reportDamageStepOneDescription
    val button = Strings.reportDamageStepTwoButton
    val hint = Strings.reportDamageStepTwoHint

    override fun onNextPressed() {
        val defectValue by defectSubject
        // The text is read when next is pressed, so the last edit typed is the one sent on.
        navigator.navigate(
            DamageReportRoutingNavigator.RoutingState.FinishReport(
                journeyInfo,
                parkingSpotId,
                defectValue.value
            )
        )
    }

    fun showKeyboard() {
        keyboardManager.show(focusHandler)
    }

    fun hideKeyboard() {
        keyboardManager.hide()
    }
}
