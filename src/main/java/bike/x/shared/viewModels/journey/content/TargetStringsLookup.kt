/*
 * Supplies TargetStrings through a function object that performs a Koin lookup on every invoke,
 * using the qualifier and parameters given at construction. The opt-in lets the code reach
 * scopeRegistry.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.util.TargetStrings
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class TargetStringsLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> TargetStrings {
    override fun invoke(): TargetStrings {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // Koin throws when no TargetStrings definition matches the qualifier in this scope.
        return scope.get(TargetStrings::class, qualifier, parameters)
    }
}
