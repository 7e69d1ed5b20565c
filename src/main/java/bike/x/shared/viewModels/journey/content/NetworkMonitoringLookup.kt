/*
 * Returns NetworkMonitoring from Koin whenever this function object is called, reusing the
 * captured qualifier and parameters for each lookup. Accessing scopeRegistry needs the file-level
 * opt-in to Koin internal API.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.service.monitoring.NetworkMonitoring
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class NetworkMonitoringLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> NetworkMonitoring {
    override fun invoke(): NetworkMonitoring {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // Without a matching NetworkMonitoring definition in this scope, the get call throws.
        return scope.get(NetworkMonitoring::class, qualifier, parameters)
    }
}
