/*
 * Gives a supplier that looks up BluetoothService in Koin each time it is called. The lookup uses
 * the component's own scope for scope components and the root scope otherwise; scopeRegistry is
 * internal Koin API, hence the opt-in.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import com.splendo.kaluga.bluetooth.BluetoothService

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class InjectBluetoothService(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> BluetoothService {
    override fun invoke(): BluetoothService {
        val scope = when (val capturedComponent = component) {
            is KoinScopeComponent -> capturedComponent.scope
            else -> capturedComponent.getKoin().scopeRegistry.rootScope
        }
        // The qualifier and parameters are passed through unchanged to the scope lookup.
        return scope.get(BluetoothService::class, qualifier, parameters)
    }
}
