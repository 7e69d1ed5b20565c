/*
 * Resolves a Koin dependency lazily from the root scope on first access. The opt-in is needed
 * because the scope registry is internal Koin API.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.util

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

inline fun <reified T : Any> KoinComponent.safeInject(
    qualifier: Qualifier? = null,
    noinline parameters: (() -> ParametersHolder)? = null
): Lazy<T> = lazy {
    getKoin().scopeRegistry.rootScope.get<T>(T::class, qualifier, parameters)
}
