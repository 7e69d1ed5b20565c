/*
 * Fetches JourneysService from Koin at every invocation, choosing the component's own scope or the
 * root scope as the lookup source.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey

import bike.x.shared.service.JourneysService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class JourneyViewModelJourneysServiceInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<JourneysService> {
    override operator fun invoke(): JourneysService {
        // If no matching definition exists in the chosen scope, Koin's get throws instead of
        // returning null.
        return (if (this.component is KoinScopeComponent) this.component.scope else
            this.component.getKoin().scopeRegistry.rootScope).get(
            JourneysService::class,
            this.qualifier,
            this.parameters,
        )
    }
}
