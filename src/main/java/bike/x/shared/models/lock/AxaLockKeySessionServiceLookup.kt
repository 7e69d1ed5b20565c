/*
 * Resolves AxaLockKeySessionService from Koin's root scope on every invocation, passing the stored
 * qualifier and optional parameters factory, so it works as a deferred lookup. The file opts into
 * KoinInternalApi because it reaches the scope registry directly.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.models.lock

import bike.x.shared.service.AxaLockKeySessionService
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class AxaLockKeySessionServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<AxaLockKeySessionService> {
    override fun invoke(): AxaLockKeySessionService = component.getKoin().scopeRegistry.rootScope.get(AxaLockKeySessionService::class, qualifier, parameters)
}
