/*
 * Supplies GeoParkingSpotService through a Koin lookup performed on each invoke. The lookup uses
 * the component's scope when it is scope-aware, else the root scope.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey

import bike.x.shared.service.GeoParkingSpotService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Holds only references; the component's scope is read at call time, not at construction, so
 * construction itself triggers no Koin lookup.
 */
class JourneyViewModelGeoParkingSpotServiceInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<GeoParkingSpotService> {
    override operator fun invoke(): GeoParkingSpotService {
        return (if (this.component is KoinScopeComponent) this.component.scope else
            this.component.getKoin().scopeRegistry.rootScope).get(
            GeoParkingSpotService::class,
            this.qualifier,
            this.parameters,
        )
    }
}
