/*
 * Resolves a JourneyFirestoreService from Koin on every invoke, with no caching. A
 * KoinScopeComponent is resolved through its own scope and any other component through the root
 * scope, and the qualifier and parameter supplier are passed through unchanged.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class JourneyFirestoreServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> JourneyFirestoreService {
    override fun invoke(): JourneyFirestoreService {
        @Suppress("RemoveExplicitTypeArguments")
        return if (component is KoinScopeComponent) {
            component.scope.get<JourneyFirestoreService>(qualifier, parameters)
        } else {
            component.getKoin().scopeRegistry.rootScope.get<JourneyFirestoreService>(qualifier, parameters)
        }
    }
}
