/*
 * Fills an alert builder with the end-journey title and message, and offers two actions: a default
 * "yes" action and a cancel action.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey
import com.splendo.kaluga.alerts.Alert

internal class FinishJourneyAlert(private val model: BaseJourneyContentViewModel, private val journey: Journey, private val parkingSpotId: String?) : (Alert.Builder) -> Unit {

    override fun invoke(builder: Alert.Builder) {
        builder.setTitle(Strings.alertTitleEndJourney)
        builder.setMessage(Strings.alertMessageEndJourney)
        // Only "yes" carries a handler, a FinishJourneyConfirmation built from the same model,
        // journey and parking spot id.
        builder.addActions(
            Alert.Action(Strings.dialogButtonYes, Alert.Action.Style.DEFAULT, FinishJourneyConfirmation(model, journey, parkingSpotId)),
            Alert.Action(Strings.dialogButtonCancel, Alert.Action.Style.CANCEL)
        )
    }
}
