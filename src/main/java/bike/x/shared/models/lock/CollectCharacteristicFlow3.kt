/*
 * Passes all values of a Characteristic flow on to this collector; a non-Characteristic value
 * fails the cast.
 */
package bike.x.shared.models.lock

import com.splendo.kaluga.bluetooth.Characteristic
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Any?>.collectCharacteristicFlow3(value: Any?) {
    this.emitAll(value as Characteristic)
}
