/*
 * Stateless singleton handler whose invocation only writes one debug log line and changes no
 * state.
 */
package bike.x.shared.viewModels.journey.content

import com.splendo.kaluga.logging.debug

internal object UnlockFirstToEndJourneyDialogDismissed : () -> Unit {
    override fun invoke() {
        debug("Dismissed unlockFirstToEndJourneyDialog")
    }
}
