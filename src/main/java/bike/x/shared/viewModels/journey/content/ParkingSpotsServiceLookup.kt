/*
 * Turns a component plus optional qualifier and parameters into a ParkingSpotsService supplier
 * that queries Koin at each invoke. The internal-API opt-in is what allows the scopeRegistry read.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.service.ParkingSpotsService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class ParkingSpotsServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> ParkingSpotsService {
    override fun invoke(): ParkingSpotsService {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // Passes qualifier and parameters straight to Koin, which throws if no ParkingSpotsService
        // definition matches.
        return scope.get(ParkingSpotsService::class, qualifier, parameters)
    }
}
