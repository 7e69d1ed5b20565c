/*
 * Resolves BookingStateRepo from Koin whenever invoked. The lookup goes to the component's scope
 * for a KoinScopeComponent and to the root scope otherwise.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey

import bike.x.shared.models.states.BookingStateRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class JourneyViewModelBookingStateRepoInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<BookingStateRepo> {
    /**
     * A null qualifier selects the unqualified definition, and null parameters pass no injection
     * parameters to the definition.
     */
    override operator fun invoke(): BookingStateRepo {
        return (if (this.component is KoinScopeComponent) this.component.scope else
            this.component.getKoin().scopeRegistry.rootScope).get(
            BookingStateRepo::class,
            this.qualifier,
            this.parameters,
        )
    }
}
