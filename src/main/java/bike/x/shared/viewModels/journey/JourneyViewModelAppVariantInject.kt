/*
 * Provides AppVariant on demand by resolving it from Koin with the stored qualifier and parameters
 * at every invocation.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.journey

import bike.x.shared.models.AppVariant
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class JourneyViewModelAppVariantInject(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<AppVariant> {
    override operator fun invoke(): AppVariant {
        // A KoinScopeComponent resolves through its own scope, so its scoped definitions are
        // visible; any other component falls back to the root scope.
        return (if (this.component is KoinScopeComponent) this.component.scope else
            this.component.getKoin().scopeRegistry.rootScope).get(
            AppVariant::class,
            this.qualifier,
            this.parameters
        )
    }
}
