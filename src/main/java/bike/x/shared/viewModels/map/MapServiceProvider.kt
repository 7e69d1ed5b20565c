/*
 * Looks up a MapService through Koin on every call instead of once at construction, so nothing is
 * cached here. The file-level opt-in covers the scopeRegistry access in invoke.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.map

import bike.x.shared.service.MapService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MapServiceProvider(
  private val owner: KoinComponent,
  private val qualifier: Qualifier? = null,
  private val parameters: (() -> ParametersHolder)? = null
) : () -> MapService {
  /**
   * An owner that is a KoinScopeComponent resolves from its own scope, and any other owner
   * resolves from the root scope.
   */
  override fun invoke(): MapService =
    owner.let {
      (if (it is KoinScopeComponent) it.scope else it.getKoin().scopeRegistry.rootScope)
        .get<MapService>(qualifier, parameters)
    }
}
