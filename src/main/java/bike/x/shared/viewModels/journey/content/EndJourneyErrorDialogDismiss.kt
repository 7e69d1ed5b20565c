/*
 * Dismiss callback for the end-journey error dialog that only writes a debug log line.
 */
package bike.x.shared.viewModels.journey.content

import com.splendo.kaluga.logging.debug

internal object EndJourneyErrorDialogDismiss : () -> Unit {
    override fun invoke() {
        debug("Dismissed endJourneyErrorDialog")
    }
}
