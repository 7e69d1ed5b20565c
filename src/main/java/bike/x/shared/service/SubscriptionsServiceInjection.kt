/*
 * Resolves a SubscriptionsService on each invoke, using the component's own scope when it has one
 * and the root scope otherwise.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [SubscriptionsService] from the component's own scope, or from Koin's root scope.
 */
public class SubscriptionsServiceInjection(
	private val component: KoinComponent,
	private val qualifier: Qualifier?,
	private val parameters: (() -> ParametersHolder)?
) : () -> SubscriptionsService {
	override fun invoke(): SubscriptionsService {
		// Because get returns a non-null service, the root scope is used only when the cast fails.
		// A missing definition throws instead.
		return (component as? KoinScopeComponent)?.scope?.get(qualifier, parameters) ?:
			   component.getKoin().scopeRegistry.rootScope.get(qualifier, parameters)
	}
}
