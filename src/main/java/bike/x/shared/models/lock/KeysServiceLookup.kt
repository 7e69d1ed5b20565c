/*
 * Looks up KeysService in Koin's root scope on each call, using the stored qualifier and optional
 * parameters factory.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.models.lock

import bike.x.shared.service.KeysService
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class KeysServiceLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<KeysService> {
    override fun invoke(): KeysService = component.getKoin().scopeRegistry.rootScope.get(KeysService::class, qualifier, parameters)
}
