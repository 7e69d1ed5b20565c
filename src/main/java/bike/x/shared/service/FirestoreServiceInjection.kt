/*
 * Lazily resolves a FirestoreService through Koin. Each invoke repeats the lookup, passing the
 * stored qualifier and parameters to whichever scope the component selects.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [FirestoreService] from the component's own scope, or else from the root scope.
 */
class FirestoreServiceInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> FirestoreService {
    override fun invoke(): FirestoreService {
        // A KoinScopeComponent resolves inside its own scope. Any other component uses the root
        // scope of its Koin instance.
        val scope =
            if (component is KoinScopeComponent) {
                component.scope
            } else {
                component.getKoin().scopeRegistry.rootScope
            }
        // Koin throws here if the selected scope has no matching definition.
        return scope.get<FirestoreService>(qualifier, parameters)
    }
}
