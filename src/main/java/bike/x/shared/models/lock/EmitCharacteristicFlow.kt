package bike.x.shared.models.lock

import com.splendo.kaluga.bluetooth.Characteristic
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// The characteristic itself is the flow that gets emitted
private suspend fun <T> FlowCollector<T>.emitCharacteristicFlow(characteristic: Any?) =
    emitAll((characteristic as Characteristic) as Flow<T>)
