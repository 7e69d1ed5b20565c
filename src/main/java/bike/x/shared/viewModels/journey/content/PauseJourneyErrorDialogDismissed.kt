/*
 * A dismiss callback whose only effect is a debug log line.
 */
package bike.x.shared.viewModels.journey.content

import com.splendo.kaluga.logging.debug

private object PauseJourneyErrorDialogDismissed : () -> Unit {

    override operator fun invoke() = debug("Dismissed pauseJourneyErrorDialog")
}
