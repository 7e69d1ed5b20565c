/*
 * Resolves a FirestoreService from Koin on each call, used as a plain function value. A scope
 * component resolves from its own scope. Any other component falls back to the root scope, with
 * the same qualifier and parameters either way.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class FirestoreServiceProvider(
    val component: KoinComponent,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : () -> FirestoreService {
    /**
     * Every call performs a new lookup, so the result follows whatever definition the chosen scope
     * holds at that moment.
     */
    override operator fun invoke(): FirestoreService = when (component) {
        is KoinScopeComponent -> component.scope.get(FirestoreService::class, qualifier, parameters)
        else -> component.getKoin().scopeRegistry.rootScope.get(FirestoreService::class, qualifier, parameters)
    }
}
