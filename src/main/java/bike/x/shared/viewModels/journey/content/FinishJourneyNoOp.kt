/*
 * A no-argument function object whose call does nothing and returns Unit.
 */
package bike.x.shared.viewModels.journey.content

private object FinishJourneyNoOp : () -> Unit {
    override fun invoke() = Unit
}
