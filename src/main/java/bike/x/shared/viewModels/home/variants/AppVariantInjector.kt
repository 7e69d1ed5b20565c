/*
 * Wraps a Koin lookup of AppVariant in a plain () -> AppVariant function and resolves it again on
 * every call. The file-level opt-in is what allows the code below to reach Koin's internal scope
 * registry.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.AppVariant
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AppVariantInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> AppVariant {
    override fun invoke(): AppVariant {
        // Scope components resolve from their own scope and all others from the root scope. A null
        // qualifier selects the unqualified definition, and Koin throws if no definition matches.
        return if (component is KoinScopeComponent) {
            component.scope.get(
                AppVariant::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get(
                AppVariant::class,
                qualifier,
                parameters
            )
        }
    }
}
