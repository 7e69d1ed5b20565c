/*
 * Models journey buttons as either one button or a primary and secondary pair; being sealed, a
 * `when` over it needs only these two cases.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.view.ButtonView

sealed class JourneyButtonView {
    data class SingleOperation(val button: ButtonView) : JourneyButtonView()

    data class DoubleOperation(
        val primaryButton: ButtonView,
        val secondaryButton: ButtonView
    ) : JourneyButtonView()
}
