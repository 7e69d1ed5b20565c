/*
 * Defers the lookup of JourneysService to each call of invoke. The instance therefore comes from
 * whichever scope the component offers at that moment.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.JourneysService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class JourneysServiceInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> JourneysService {
    override fun invoke(): JourneysService {
        // The KoinScopeComponent check decides the lookup source: its scope if present, else the
        // global root scope. An unmatched type or qualifier makes Koin throw here.
        return if (component is KoinScopeComponent) {
            component.scope.get<JourneysService>(
                JourneysService::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<JourneysService>(
                JourneysService::class,
                qualifier,
                parameters
            )
        }
    }
}
