/*
 * Produces TimerServiceManaged through Koin each time it is called, using the qualifier and
 * parameter function captured at construction.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.TimerServiceManaged
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class TimerServiceManagedInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> TimerServiceManaged {
    override fun invoke(): TimerServiceManaged {
        // A scoped component reads from its own scope. Otherwise the lookup goes to the root
        // scope, whose access needs the file's opt-in.
        return if (component is KoinScopeComponent) {
            component.scope.get<TimerServiceManaged>(
                TimerServiceManaged::class,
                qualifier,
                parameters
            )
        } else {
            component.getKoin().scopeRegistry.rootScope.get<TimerServiceManaged>(
                TimerServiceManaged::class,
                qualifier,
                parameters
            )
        }
    }
}
