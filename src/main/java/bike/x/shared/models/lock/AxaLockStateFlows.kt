package bike.x.shared.models.lock

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

// Decodes the lock state characteristic's values once per lock and shares the result among its
// collectors, in the lock's coroutine context, from the first collector until the lock's scope
// ends (so collectors coming and going never restart it and see a value again).
private fun <T> Flow<ByteArray?>.decodedIn(coroutineContext: CoroutineContext, decode: (ByteArray?) -> T): Flow<T> =
    map(decode).distinctUntilChanged()
        .shareIn(CoroutineScope(coroutineContext), SharingStarted.Lazily, 1)

/**
 * Each instance builds its own shared flow, so make one per lock and keep it; a second instance
 * collects the characteristic again.
 */
class AxaLockRingLock(valueFlow: Flow<ByteArray?>, coroutineContext: CoroutineContext) :
    Flow<AxaLockRingLockState> by valueFlow.decodedIn(coroutineContext, { AxaLockRingLockState.invoke(it) })

/**
 * Decoding comes before distinctUntilChanged, so a change in the ring or button bits alone does
 * not re-emit the chain state.
 */
class AxaLockChainLock(valueFlow: Flow<ByteArray?>, coroutineContext: CoroutineContext) :
    Flow<AxaLockChainLockState> by valueFlow.decodedIn(coroutineContext, { AxaLockChainLockState.invoke(it) })

class AxaLockButtonEvent(valueFlow: Flow<ByteArray?>, coroutineContext: CoroutineContext) :
    Flow<AxaLockButtonState> by valueFlow.decodedIn(coroutineContext, { AxaLockButtonState.invoke(it) })
