/*
 * Yields Colors through a function object that asks Koin each time it is invoked, passing along
 * the qualifier and parameters it was built with. Reaching scopeRegistry requires the internal-API
 * opt-in.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.resources.Colors
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class ColorsLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> Colors {
    override fun invoke(): Colors {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // Fails with a Koin exception when Colors is not defined in that scope.
        return scope.get(Colors::class, qualifier, parameters)
    }
}
