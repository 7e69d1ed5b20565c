/*
 * Looks up ActiveJourneysStateRepo in Koin each time it is invoked. It uses the component's own
 * scope if it has one and the root scope otherwise.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey

import bike.x.shared.models.journey.ActiveJourneysStateRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class JourneyViewModelActiveJourneysStateRepoInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<ActiveJourneysStateRepo> {
    override operator fun invoke(): ActiveJourneysStateRepo {
        // No result is cached; each call does a fresh lookup, so instance sharing depends on the
        // Koin definition.
        return (if (this.component is KoinScopeComponent) this.component.scope else
            this.component.getKoin().scopeRegistry.rootScope).get(
            ActiveJourneysStateRepo::class,
            this.qualifier,
            this.parameters,
        )
    }
}
