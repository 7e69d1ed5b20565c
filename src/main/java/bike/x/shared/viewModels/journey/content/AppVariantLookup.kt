/*
 * Gives a function object that resolves AppVariant from Koin on each invoke, not at construction.
 * The opt-in at file level permits touching scopeRegistry, which Koin marks internal.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.AppVariant
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class AppVariantLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> AppVariant {
    override fun invoke(): AppVariant {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // A null qualifier selects the unqualified AppVariant definition; a missing definition
        // makes get throw.
        return scope.get(AppVariant::class, qualifier, parameters)
    }
}
