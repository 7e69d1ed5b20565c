/*
 * Resolves ExternalAppHandler lazily: each call of the function object runs a fresh Koin lookup
 * using the qualifier and parameters captured at construction. The file-level opt-in exists
 * because scopeRegistry belongs to Koin's internal API.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.navigation.ExternalAppHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class ExternalAppHandlerLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> ExternalAppHandler {
    override fun invoke(): ExternalAppHandler {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // If no ExternalAppHandler definition matches the qualifier in this scope, Koin throws
        // here.
        return scope.get(ExternalAppHandler::class, qualifier, parameters)
    }
}
