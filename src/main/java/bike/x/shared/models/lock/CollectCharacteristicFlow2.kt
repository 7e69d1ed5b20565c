/*
 * Forwards every value of the given Characteristic flow into this collector; any other type throws
 * ClassCastException.
 */
package bike.x.shared.models.lock

import com.splendo.kaluga.bluetooth.Characteristic
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Any?>.collectCharacteristicFlow2(value: Any?) {
    this.emitAll(value as Characteristic)
}
