/*
 * Resolves UserAuthService on demand: each invoke runs a Koin lookup with the captured qualifier
 * and parameters. The file-level opt-in is required because scopeRegistry is internal Koin API.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey.content

import bike.x.shared.service.UserAuthService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin service lookup: the component's own scope if it has one, else the root scope.
private class UserAuthServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> UserAuthService {
    override fun invoke(): UserAuthService {
        val scope = when (val c = component) {
            is KoinScopeComponent -> c.scope
            else -> c.getKoin().scopeRegistry.rootScope
        }
        // A null qualifier picks the unqualified definition; an absent one makes Koin throw.
        return scope.get(UserAuthService::class, qualifier, parameters)
    }
}
